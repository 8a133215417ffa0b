package com.weldemex.kuozhi.clean.bean.m3u8;

/**
 * The download record of a lesson for a user at a school (M3U8Util's table): how many of its files
 * are fetched.
 */
public class M3U8DbModel {
    public int lessonId;
    public int userId;
    public String host;
    public int totalNum;
    public int downloadNum;
    /**
     * -1: waiting, 0: downloading, 1: finished.
     */
    public int finish = -1;
}
