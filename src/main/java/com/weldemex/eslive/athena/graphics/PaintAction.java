/*
 * Common contract for the shape painters: setRatio sets the coordinate scale and returns the same
 * painter, and draw renders it.
 */
package com.weldemex.eslive.athena.graphics;

public interface PaintAction {
    void draw();

    PaintAction setRatio(float deltaX, float deltaY);
}
