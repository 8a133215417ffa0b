package com.zalrerex.media.player.config;

public final class AppConfig {
    public static String appId;
    public static String secret;
    public static String apiKey;

    public static boolean enabled;

    static {
        appId = "";
        secret = "";
        apiKey = "";
        enabled = false;
    }
}
