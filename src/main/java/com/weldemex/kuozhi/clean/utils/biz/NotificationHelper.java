/*
 * Maps a notification type to the Chinese label it is shown under, using a single switch in which
 * several types share one label and anything unmatched falls back to a general label.
 */
package com.weldemex.kuozhi.clean.utils.biz;

public class NotificationHelper {

    /**
     * The name a notification of that type is shown under.
     */
    public static String getName(String type) {
        // A null type gets the general label here, because a switch on a null String would throw a
        // NullPointerException.
        if (type == null) {
            return "通知";
        }
        switch (type) {
            case "course.join":
                return "加入课程";
            case "course.quit":
                return "退出课程";
            case "course.deadline":
                return "课程到期";
            case "classroom.join":
                return "加入班级";
            case "classroom.quit":
                return "退出班级";
            case "classroom.deadline":
                return "班级到期";
            case "course.announcement.create":
            case "classroom.announcement.create":
                return "公告";
            case "live.start":
            case "live_start":
                return "直播开始";
            case "testpaper.reviewed":
                return "试卷批阅";
            case "question.created":
            case "question.answered":
                return "问答";
            case "user.follow":
            case "user.unfollow":
                return "关注";
            default:
                // Types not listed above that start with "course.thread", such as
                // "course.thread.create", get 话题; all others get 通知.
                return type.startsWith("course.thread") ? "话题" : "通知";
        }
    }
}
