/*
 * Serializable user profile with public fields for id, contact, role, avatar and follower data.
 * Its one getter returns the same value as the public mediumAvatar field.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;

public class User implements Serializable {

    public int id;
    public String email;
    public String nickname;
    public String title;
    public String type;
    public String uri;
    public String role;
    public String password;
    public String mediumAvatar;
    public String thirdParty;
    public String follower;
    public String following;
    public String about;

    public String getMediumAvatar() {
        return mediumAvatar;
    }
}
