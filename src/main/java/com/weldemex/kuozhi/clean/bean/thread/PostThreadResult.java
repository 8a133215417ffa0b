/*
 * Plain record of a post, with its content, creation time, its own id and the related ids.
 */
package com.weldemex.kuozhi.clean.bean.thread;

public class PostThreadResult {
    public int id;
    public int lessonId;
    public String content;
    public String createdTime;
    public int threadId;
    public int courseId;
    public int userId;
    public int isElite;


}
