/*
 * Builds one shared Gson whose adapters read lenient booleans, enums sent as integer codes,
 * VideoDefinition sent as a string, Dates in seconds and the code/msg/data result envelope. The
 * static helpers parse and serialize through that instance. LPShortResultTypeAdapter hands it to
 * the network library's JsonAdapter so its conversions follow the same rules. gson is assigned
 * during class initialization, so it is ready before any helper runs.
 */
package com.baijiayun.playback.util;

import android.util.Log;

import com.baijiahulian.networkv2_rx.JsonAdapter;
import com.baijiayun.playback.bean.models.LPShortResult;
import com.baijiayun.playback.context.PBConstants.LPEndType;
import com.baijiayun.playback.context.PBConstants.LPGiftType;
import com.baijiayun.playback.context.PBConstants.LPLinkType;
import com.baijiayun.playback.context.PBConstants.LPMediaType;
import com.baijiayun.playback.context.PBConstants.LPRoomType;
import com.baijiayun.playback.context.PBConstants.LPSpeakState;
import com.baijiayun.playback.context.PBConstants.LPUserState;
import com.baijiayun.playback.context.PBConstants.LPUserType;
import com.baijiayun.playback.context.PBConstants.VideoDefinition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Date;

public class LPJsonUtils {
    private static final String TAG = "LPJsonUtils";

    /**
     * Assigned once in the static block below; every helper and adapter in this class reads it.
     */
    public static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        // Gson matches adapters by exact type, so the primitive and the boxed boolean each need
        // their own registration.
        builder.registerTypeAdapter(boolean.class, new LPBooleanDeserializer());
        builder.registerTypeAdapter(Boolean.class, new LPBooleanDeserializer());
        builder.registerTypeAdapter(LPEndType.class, new LPEndTypeDeserializer());
        builder.registerTypeAdapter(LPSpeakState.class, new LPSpeakStateDeserializer());
        builder.registerTypeAdapter(LPUserState.class, new LPUserStateDeserializer());
        builder.registerTypeAdapter(LPUserType.class, new LPUserTypeDeserializer());
        builder.registerTypeAdapter(LPRoomType.class, new LPClassTypeDeserializer());
        builder.registerTypeAdapter(LPMediaType.class, new LPMediaTypeDeserializer());
        builder.registerTypeAdapter(LPLinkType.class, new LPLinkTypeDeserializer());
        builder.registerTypeAdapter(LPShortResult.class, new LPShortResultDeserializer());
        builder.registerTypeAdapter(Date.class, new LPDateDeserializer());
        // LPGiftSerializer both reads and writes LPGiftType codes.
        builder.registerTypeAdapter(LPGiftType.class, new LPGiftSerializer());
        builder.registerTypeAdapter(VideoDefinition.class, new LPVideoDefinitionTypeAdapter());
        gson = builder.create();
    }

    public static <T> T parseString(String jsonString, Type type) {
        // A null string or type returns null without calling Gson.
        if (jsonString == null || type == null) {
            return null;
        }
        try {
            return gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            // Logs the whole offending string, then rethrows so the caller still sees the failure.
            Log.e(TAG, "catch exception when format json str:" + jsonString);
            throw e;
        }
    }

    /**
     * Unlike the Type overload, there is no null guard or logging of its own; Gson's exceptions
     * reach the caller unchanged.
     */
    public static <T> T parseString(String jsonString, Class<T> type) {
        return gson.fromJson(jsonString, type);
    }

    public static <T> T parseJsonObject(JsonObject jsonObject, Class<T> type) {
        return gson.fromJson(jsonObject, type);
    }

    public static String toString(Object object) {
        // Null becomes an empty string, not the text null that Gson would write.
        if (object == null) {
            return "";
        }
        return gson.toJson(object);
    }

    public static JsonObject toJsonObject(String jsonString) {
        // The text must be a JSON object; getAsJsonObject throws IllegalStateException for an
        // array or a primitive.
        return jsonParser.parse(jsonString).getAsJsonObject();
    }

    public static JsonObject toJsonObject(Object object) {
        // Round-trips through gson, so the registered adapters apply: enums become their integer
        // codes and Dates become whole seconds.
        return jsonParser.parse(LPJsonUtils.toString(object)).getAsJsonObject();
    }

    /**
     * Shared by both toJsonObject overloads; it is set during class initialization, before any of
     * them can run.
     */
    public static final JsonParser jsonParser = new JsonParser();

    /**
     * Plugs the shared gson into the network library, so its conversions use the same adapters,
     * including the one for LPShortResult.
     */
    public static class LPShortResultTypeAdapter implements JsonAdapter {

        @Override
        public <T> T jsonStringToModel(Class<T> tClass, String result) {
            return LPJsonUtils.gson.fromJson(result, tClass);
        }

        @Override
        public String modelToJsonString(Object o) {
            return LPJsonUtils.gson.toJson(o);
        }
    }


    /**
     * Reads a boolean leniently: a JSON number is true when nonzero, so 0 gives false and 2 gives
     * true, while JSON true and false are read directly.
     */
    private static class LPBooleanDeserializer implements JsonDeserializer<Boolean> {
        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            boolean value = false;
            try {
                if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
                    value = (json.getAsInt() != 0);
                } else {
                    value = json.getAsBoolean();
                }
            } catch (Exception e) {
                // If the first read throws, this retries as an integer; if that also throws, it
                // prints the trace and returns false, so one bad value does not fail the whole
                // parse.
                try {
                    value = (json.getAsInt() != 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return value;
        }
    }

    private static class LPEndTypeDeserializer implements JsonDeserializer<LPEndType>, JsonSerializer<LPEndType> {

        @Override
        public LPEndType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Mapping the integer code is left to LPEndType.from; serialize writes the code back.
            return LPEndType.from(json.getAsInt());
        }

        @Override
        public JsonElement serialize(LPEndType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPDateDeserializer implements JsonDeserializer<Date>, JsonSerializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The JSON holds seconds and Date wants milliseconds, so 90 becomes 90000; getAsLong
            // keeps the product in long arithmetic.
            return new Date(json.getAsLong() * 1000);
        }

        @Override
        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
            // Integer division drops the sub-second part: 1999 ms is written as 1.
            return new JsonPrimitive(src.getTime() / 1000);
        }
    }

    private static class LPSpeakStateDeserializer implements JsonDeserializer<LPSpeakState>, JsonSerializer<LPSpeakState> {

        @Override
        public LPSpeakState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // Linear scan for the constant whose code equals the JSON integer; an unknown code
            // yields null rather than an exception.
            for (LPSpeakState type : LPSpeakState.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPSpeakState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPUserStateDeserializer implements JsonDeserializer<LPUserState>, JsonSerializer<LPUserState> {

        @Override
        public LPUserState deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // Same code lookup as the speak-state adapter; unknown codes give null.
            for (LPUserState type : LPUserState.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPUserState src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPUserTypeDeserializer implements JsonDeserializer<LPUserType>, JsonSerializer<LPUserType> {

        @Override
        public LPUserType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            for (LPUserType type : LPUserType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPUserType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPClassTypeDeserializer implements JsonDeserializer<LPRoomType>, JsonSerializer<LPRoomType> {

        @Override
        public LPRoomType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // LPRoomType is matched by its integer code as well, and a code with no match gives
            // null.
            for (LPRoomType type : LPRoomType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPRoomType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPMediaTypeDeserializer implements JsonDeserializer<LPMediaType>, JsonSerializer<LPMediaType> {

        @Override
        public LPMediaType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            for (LPMediaType type : LPMediaType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPMediaType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPLinkTypeDeserializer implements JsonDeserializer<LPLinkType>, JsonSerializer<LPLinkType> {

        @Override
        public LPLinkType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            for (LPLinkType type : LPLinkType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPLinkType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    private static class LPShortResultDeserializer implements JsonDeserializer<LPShortResult> {

        @Override
        public LPShortResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            // Non-object JSON throws here. code and msg must be present, since get returns null
            // for a missing key and the getAs call would then throw.
            JsonObject jsonObject = json.getAsJsonObject();
            LPShortResult shortResult = new LPShortResult();
            shortResult.errNo = jsonObject.get("code").getAsInt();
            shortResult.message = jsonObject.get("msg").getAsString();
            // data may be absent and then stays null; otherwise it is kept as a raw JsonElement
            // for the caller to parse into its own type.
            shortResult.data = jsonObject.get("data");

            return shortResult;
        }
    }

    private static class LPGiftSerializer implements JsonDeserializer<LPGiftType>, JsonSerializer<LPGiftType> {

        @Override
        public LPGiftType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            for (LPGiftType type : LPGiftType.values()) {
                if (json.getAsInt() == type.getType()) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(LPGiftType src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.getType());
        }
    }

    /**
     * Unlike the other adapters, this one is public and keyed by a string.
     */
    public static class LPVideoDefinitionTypeAdapter implements JsonDeserializer<VideoDefinition>, JsonSerializer<VideoDefinition> {

        @Override
        public VideoDefinition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            for (VideoDefinition type : VideoDefinition.values()) {
                // The JSON text must equal getType exactly, case included, or null is returned.
                if (type.getType().equals(json.getAsString())) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public JsonElement serialize(VideoDefinition src, Type typeOfSrc, JsonSerializationContext context) {
            // Writes the same string the deserializer matches, so values round-trip.
            return new JsonPrimitive(src.getType());
        }
    }

}
