package com.zalrerex.media.player.config;

public final class AppConfig {
    public static String appId;
    public static String secret;
    public static String apiKey;

    public static boolean enabled;
    /** The media portal (UrlValidator): a run here points it at this machine. */
    public static String portalHost;

    static {
        appId = "";
        secret = "";
        apiKey = "";
        enabled = false;
        portalHost = "http://localhost:8800";
    }
}
