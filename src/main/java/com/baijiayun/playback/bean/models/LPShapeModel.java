package com.baijiayun.playback.bean.models;

import com.google.gson.annotations.SerializedName;

/**
 * A whiteboard shape: its kind, its points as fractions of the page's width and height, and its
 * paint.
 */
public class LPShapeModel {
    public String id, number;
    /** doodle, rect, oval, arrow, text or laser. */
    public String type;
    public Point[] points;
    public String color;
    @SerializedName("line_width")
    public float lineWidth;
    @SerializedName("fill_color")
    public String fillColor;
    public String text;
    /** The text's size as a fraction of the page's height. */
    @SerializedName("font_size")
    public float fontSize;

    public static class Point {
        public float x, y;
    }
}
