package com.weldemex.kuozhi.imserver.entity;

/**
 * The other side of a conversation: a user, course or classroom (type, rid), as it is shown.
 */
public class Role {
    private String type;
    private int rid;
    private String avatar;
    private String nickname;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
