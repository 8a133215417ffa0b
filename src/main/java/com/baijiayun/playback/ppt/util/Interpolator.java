/*
 * Makes a polyline denser by inserting evenly spaced points along each of its segments.
 */
package com.baijiayun.playback.ppt.util;

import android.graphics.PointF;

import java.util.ArrayList;

public class Interpolator {

    /** The points with steps - 1 points on a straight line between each two of them. */
    public static ArrayList<PointF> interpolateAll(ArrayList<PointF> points, int steps) {
        ArrayList<PointF> result = new ArrayList<>();
        for (int i = 0; i < points.size() - 1; i++) {
            PointF from = points.get(i);
            PointF to = points.get(i + 1);
            for (int step = 0; step < steps; step++) {
                // t runs 0, 1/steps, up to (steps-1)/steps, leaving each segment's end to the next
                // segment: (0,0) to (4,0) with steps 4 gives x = 0, 1, 2, 3 and then the final
                // point at 4. With steps at 0 or below, only the last point comes out.
                float t = (float) step / steps;
                result.add(new PointF(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t));
            }
        }
        if (!points.isEmpty()) {
            // The last point is added as the same object, not a copy.
            result.add(points.get(points.size() - 1));
        }
        return result;
    }
}
