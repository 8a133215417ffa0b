/*
 * Stand-in for the ethanhua skeleton library (not served): Skeleton.bind(list) starts the builder of
 * a list's placeholder rows.
 */
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class Skeleton {

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
