package utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The screen on top, or null when none is alive.
     */
    public static Activity getTopActivity() {
        return Utils.ACTIVITIES.isEmpty() ? null : Utils.ACTIVITIES.getLast();
    }

    /**
     * Finishes every alive screen of that class.
     */
    public static void finishActivity(Class<?> clz) {
        for (Activity activity : new ArrayList<>(Utils.ACTIVITIES)) {
            if (activity.getClass() == clz) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the screens above the newest one of that class (or a subclass), and that one too if isIncludeSelf;
     * false when none of that class is alive (then nothing is finished).
     */
    public static boolean finishToActivity(Class<?> clz, boolean isIncludeSelf) {
        List<Activity> activities = new ArrayList<>(Utils.ACTIVITIES);
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (clz.isInstance(activities.get(i))) {
                for (int j = activities.size() - 1; j > i; j--) {
                    activities.get(j).finish();
                }
                if (isIncludeSelf) {
                    activities.get(i).finish();
                }
                return true;
            }
        }
        return false;
    }
}
