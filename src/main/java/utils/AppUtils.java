package utils;

import android.content.Context;

public final class AppUtils {

    private AppUtils() {
    }

    public static int getDisplayScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
