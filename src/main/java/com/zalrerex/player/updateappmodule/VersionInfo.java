/*
 * Holds string constants: key names such as verCode, verName and url, a downloads content URI and
 * an APK file name.
 */
package com.zalrerex.player.updateappmodule;

public class VersionInfo {
    public static final java.lang.String UpdateInfo = "updateInfo";
    /**
     * The constant named VersionInfo, like its class, holds the key "content".
     */
    public static final java.lang.String VersionInfo = "content";
    public static final java.lang.String VersionCode = "verCode";
    public static final java.lang.String VersionName = "verName";
    public static final java.lang.String Url = "url";
    public static final java.lang.String CachePath = "content://downloads";
    public static final java.lang.String AppName = "player.apk";
}
