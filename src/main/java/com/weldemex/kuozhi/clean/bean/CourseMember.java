package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A user's membership of a course plan.
 */
public class CourseMember implements Serializable {
    public int id;
    public int courseId;
    public int userId;
    /**
     * "student" or "teacher".
     */
    public String role;
    public String createdTime;

    public static class User implements Serializable {
        public int id;
        public String nickname;
        public String avatar;
    }
}
