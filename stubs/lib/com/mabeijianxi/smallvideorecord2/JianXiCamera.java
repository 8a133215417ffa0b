/*
 * Stand-in for smallvideorecord2 (com.mabeijianxi.smallvideorecord2; not served): where the
 * recorder puts its videos.
 */
package com.mabeijianxi.smallvideorecord2;

public class JianXiCamera {
    private static String sVideoCachePath;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    static String getVideoCachePath() {
        return sVideoCachePath;
    }
}
