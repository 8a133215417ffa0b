package com.weldemex.kuozhi.clean.bean;

import com.weldemex.kuozhi.clean.bean.innerbean.Cover;
import com.weldemex.kuozhi.clean.bean.innerbean.Price;

import java.io.Serializable;
import java.util.List;

/**
 * A classroom: several courses learnt together.
 */
public class Classroom implements Serializable {
    public int id;
    public String title;
    public String about;
    public Cover cover;
    public Price price2;
    public List<CourseProject> courses;
    /**
     * The asking user's membership, or null.
     */
    public ClassroomMember member;
}
