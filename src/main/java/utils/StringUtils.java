package utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null becomes "".
     */
    public static String isCheckNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The query parameters of a URL (empty for text without any).
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
