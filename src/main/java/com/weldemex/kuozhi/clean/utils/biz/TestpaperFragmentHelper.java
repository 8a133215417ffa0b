package com.weldemex.kuozhi.clean.utils.biz;

import com.weldemex.kuozhi.v3.util.AppUtil;

import java.io.File;

import utils.Utils;

public class TestpaperFragmentHelper {

    /**
     * The HTML without its paragraph tags, so that it follows a question's number on the same
     * line: paragraphs after the first start on a new line.
     */
    public static String removePTag(String html) {
        return html.replaceAll("(?i)</p>\\s*<p(\\s[^>]*)?>", "<br/>").replaceAll("(?i)</?p(\\s[^>]*)?>", "");
    }

    /**
     * The file of the user's captured face at that school: one a user and school.
     */
    public static String getFaceImagePath(String domain, String username) {
        return new File(Utils.getApp().getFilesDir(), "face/" + domain + "/" + username + ".jpg").getPath();
    }

    /**
     * The subtitle file of a downloaded lesson.
     */
    public static String getSubtitleFileName(String domain, String courseId, String lessonId, String title) {
        return new File(AppUtil.getWorkSpace(), "subtitles/" + domain + "/" + courseId + "/" + lessonId + "/" + title + ".srt").getPath();
    }
}
