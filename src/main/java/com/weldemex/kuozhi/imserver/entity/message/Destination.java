package com.weldemex.kuozhi.imserver.entity.message;

/**
 * Where a message goes: a user, or the discussion of a course or classroom.
 */
public class Destination {
    private int id;
    private String type;
    private String nickname;

    public Destination(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public Destination(int id, String type, String nickname) {
        this(id, type);
        this.nickname = nickname;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getNickname() {
        return nickname;
    }
}
