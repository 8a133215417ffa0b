/*
 * Wraps Gson to convert between JSON text and objects, building a new Gson on every call. The
 * parse and serialize forms catch any exception, print it and return null, except parseString,
 * which returns an empty string. The two toJsonTree forms catch nothing, so their exceptions reach
 * the caller.
 */
package com.weldemex.eslive.athena.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtil {

    /**
     * The TypeToken form keeps generic arguments, such as a list's element type, that a plain
     * Class cannot carry.
     */
    public static <T> T parseJson(String json, final TypeToken<T> typeToken){
        Gson gson = new Gson();
        T t;
        try {
            t =  gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    /**
     * Returns null on any parse failure, like the other forms.
     */
    public static <T> T parseJson(String json, final Class<T> type){
        // The cast picks the Type overload; without it the call would resolve to this same method
        // and recurse.
        return parseJson(json, (Type) type);
    }

    public static <T> T parseJson(String json, final Type type){
        Gson gson = new Gson();
        T t;
        try {
            t =  gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            t = null;
        }
        return t;
    }

    /**
     * Failure yields null here, not the empty string that parseString returns.
     */
    public static <T> String parseJsonArray(List<T> list){
        String json;
        try {
            json = new Gson().toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    public static <T> String parseString(T bean){
        Gson gson = new Gson();
        String json;
        try {
            json =  gson.toJson(bean);
        } catch (Exception e) {
            e.printStackTrace();
            json = "";
        }
        return json;
    }

    /**
     * Does not parse: toJsonTree on a String gives a JSON string primitive holding the text, so
     * "{}" becomes a string, not an object.
     */
    public static JsonElement parseJson(String json){
        return new Gson().toJsonTree(json);
    }

    public static <T> JsonElement parseJson(T bean){
        return new Gson().toJsonTree(bean);
    }

}
