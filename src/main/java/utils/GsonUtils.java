package utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static <T> T parseJson(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }

    public static <T> T parseJson(String json, Class<T> clz) {
        return GSON.fromJson(json, clz);
    }

    public static String parseString(Object object) {
        return GSON.toJson(object);
    }
}
