/*
 * Names the protocol values used with live signals: op strings sent by the server, two integer
 * player codes, and bundle keys for passing signal payloads.
 */
package com.weldemex.eslive.athena.util;

public class LiveSignal {

    /**
     * Placed between the parts of a signal message.
     */
    public static final String MESSAGE_SEPARATOR = "|";

    /**
     * Op strings matched by LiveActionHandler's switch; USER_MUTE, ROOM_MUTE, CW_ADD, BB_GOTO and
     * CHAT_SEND have no case there, so those signals change nothing.
     */
    public static final class ServerSignal {
        public static final String USER_ONLINE = "user.online";
        public static final String USER_OFFLINE = "user.offline";
        public static final String USER_MUTE = "user.mute";
        public static final String USER_SU = "user.su";

        public static final String ROOM_MUTE = "room.mute";
        public static final String ROOM_CHANGE_LAYOUT = "room.changeLayout";
        public static final String ROOM_UPDATE = "room.update";
        public static final String ROOM_UPDATE_STREAM = "room.updateStream";

        public static final String CW_OPEN = "cw.open";
        public static final String CW_ADD = "cw.add";
        public static final String CW_ROLL = "cw.roll";
        public static final String CW_DRAW = "cw.draw";
        public static final String CW_CLEAR = "cw.clear";

        public static final String BB_GOTO = "bb.goto";
        public static final String BB_ROLL = "bb.roll";
        public static final String BB_DRAW = "bb.draw";
        public static final String BB_CLEAR = "bb.clear";

        public static final String CHAT_SEND = "chat.send";
    }

    /**
     * Integer codes, kept apart from the string ops; one is negative, the other positive.
     */
    public static final int PLAYER_SYNC_TIME = 10101;
    public static final int PLAYER_ERROR_IO = -10000;

    /**
     * Bundle keys for signal payloads, separate from the ACTION_HANDLER_DATA key that
     * LiveActionHandler reads.
     */
    public static class Key {
        public static final String SIGNAL = "signal";

        public static final String ATHENA_STREAM_DATA = "athena_stream_data";

        public static final String ATHENA_LIVE_DATA = "athena_live_data";

        public static final String SYNC_STREAM_DATA = "sync_stream_data";

        public static final String COURSE_WARE_DATA = "course_ware_data";

        public static final String COURSE_WARE_PATH_DATA = "course_ware_path_data";

        public static final String BRUSH_PATH_DATA = "brush_path_data";

    }
}
