package com.weldemex.eslive.athena.entity;

import java.io.Serializable;

/**
 * A point of a stroke, as fractions (0 to 1) of the width and height it is drawn on.
 */
public class Point implements Serializable {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
