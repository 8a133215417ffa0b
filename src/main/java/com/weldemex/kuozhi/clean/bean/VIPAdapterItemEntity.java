/*
 * Every field has a getter and a setter and keeps its Java default (0, null or false) until set;
 * mType tells which kind of row this is, and so which of the other fields the row needs.
 */
package com.weldemex.kuozhi.clean.bean;

/**
 * A row of a VIP level's rights: a section header, a course or a classroom (type: VIPRightsAdapter.TYPE).
 */
public class VIPAdapterItemEntity {
    private int mId;
    private int mCourseSetId;
    private String mCover;
    private String mTitle;
    private String mCourseSetTitle;
    /**
     * Held as a string, so no number is parsed or computed from it here.
     */
    private String mPrice;
    private boolean mFree;
    /**
     * Stays 0 until setType is called, so each row needs it set.
     */
    private int mType;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getCourseSetId() {
        return mCourseSetId;
    }

    public void setCourseSetId(int courseSetId) {
        mCourseSetId = courseSetId;
    }

    public String getCover() {
        return mCover;
    }

    public void setCover(String cover) {
        mCover = cover;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCourseSetTitle() {
        return mCourseSetTitle;
    }

    public void setCourseSetTitle(String courseSetTitle) {
        mCourseSetTitle = courseSetTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    public boolean isFree() {
        return mFree;
    }

    public void setFree(boolean free) {
        mFree = free;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
