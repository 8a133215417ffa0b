/*
 * Result wrapper that pairs a total count with a list of chat rooms, each with id, type, title and
 * picture.
 */
package com.weldemex.kuozhi.clean.bean;

import java.util.List;

public class ChatRoomResult {

    public int total;
    public List<ChatRoom> resources;

    public static class ChatRoom {
        public int id;
        public String type;
        public String title;
        public String picture;
    }
}
