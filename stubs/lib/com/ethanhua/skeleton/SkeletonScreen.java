/*
 * Stand-in for the ethanhua skeleton library (not served): placeholder rows while a list loads.
 */
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
