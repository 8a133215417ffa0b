package com.weldemex.kuozhi.clean.bean;

import com.weldemex.kuozhi.clean.bean.innerbean.Cover;

import java.io.Serializable;

/**
 * A course set: what the school offers under one title, taught in one or more plans (CourseProject).
 */
public class CourseSet implements Serializable {
    public int id;
    public String title;
    public String summary;
    public Cover cover;
    /**
     * Its limited-time offer, or null.
     */
    public Discount discount;
}
