/*
 * Holds a course-ware page position: a page number and top and bottom positions, read through
 * rounded getters. The other fields and the nested Option types have no accessors here.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;
import java.util.List;

public class CoursewarePath implements Serializable {
    private String mediaId;
    private String type;
    private int page;
    private float pageTopPos;
    private float pageBottomPos;
    private long triggerTime;
    private Option options;

    public int getPage() {
        return page;
    }

    public float getPageTopPos() {
        return Math.round(pageTopPos * 100) / 100.0f;
    }

    public float getPageBottomPos() {
        return Math.round(pageBottomPos * 100) / 100.0f;
    }

    /**
     * Rounds the raw difference instead of subtracting the rounded ends. For top 0.125 and bottom
     * 0.5 the difference is 0.375, which scales to 37.5 and rounds to 38, giving 0.38; the rounded
     * ends give 0.5 minus 0.13, or 0.37.
     */
    public float getDelta() {
        return Math.round((pageBottomPos - pageTopPos) * 100) / 100.0f;
    }

    public static class Option implements Serializable {
        private String color;
        private String size;
        private String width;
        private String height;
        private String lineWidth;
        private String lineHeight;
        private String font;
        private String text;
        private Position position;
        private List<Point> points;

        public static class Position implements Serializable {
            private String x;
            private String y;
        }
    }
}
