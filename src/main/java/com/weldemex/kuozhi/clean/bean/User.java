package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A user of the school as the server sends it: the logged-in user (ApiTokenUtils.getUserInfo())
 * and the user a register or password reset is for.
 */
public class User implements Serializable {
    public int id;
    public String nickname;
    public String avatar;
    /** The phone number the user has confirmed; empty until the user completes it. */
    public String verifiedMobile;
    public String[] roles;

    public String getAvatar() {
        return avatar;
    }

    public boolean isTeacher() {
        if (roles != null) {
            for (String role : roles) {
                if ("ROLE_TEACHER".equals(role)) {
                    return true;
                }
            }
        }
        return false;
    }
}
