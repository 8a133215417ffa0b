/*
 * Holds the x and y scale factors shared by every shape painter, defaulting to 1, which means no
 * scaling.
 */
package com.weldemex.eslive.athena.graphics;

public class BasePaint {
    protected float mDeltaX = 1f;
    protected float mDeltaY = 1f;
}
