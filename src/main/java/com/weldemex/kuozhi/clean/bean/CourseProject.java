package com.weldemex.kuozhi.clean.bean;

import com.weldemex.kuozhi.clean.bean.innerbean.Price;
import com.weldemex.kuozhi.clean.bean.innerbean.Teacher;

import java.io.Serializable;
import java.util.List;

/**
 * A course plan (a "course") of a course set: what a user joins or buys and learns.
 */
public class CourseProject implements Serializable {
    public int id;
    public String title;
    public CourseSet courseSet;
    public Price price2;
    /**
     * 1: its tasks may be tried before joining.
     */
    public int tryLookable;
    /**
     * 0: the user marks a task finished in a dialog.
     */
    public int enableFinish;
    public List<Teacher> teachers;
    /**
     * The VIP level whose members learn it free, or null.
     */
    public VipLevel vipLevel;

    public String getTitle() {
        return title;
    }
}
