package com.weldemex.kuozhi.clean.bean;

/**
 * A user the user can chat with, or (type "course" / "classroom") a discussion group; sorted and
 * indexed by the first letter of its name's spelling (sortLetters).
 */
public class Friend {
    public int id;
    public String nickname;
    public String mediumAvatar;
    private String type;
    private String sortLetters;

    public String getNickname() {
        return nickname;
    }

    public String getMediumAvatar() {
        return mediumAvatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
