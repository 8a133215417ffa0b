package utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /**
     * Null where the text isn't JSON of that type.
     */
    public static <T> T parseJson(String json, TypeToken<T> typeToken) {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> clz) {
        return GSON.fromJson(json, clz);
    }

    public static String parseString(Object object) {
        return GSON.toJson(object);
    }
}
