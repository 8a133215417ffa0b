package com.weldemex.eslive.athena.entity;

import java.io.Serializable;

/**
 * What the live API hands a client entering a room: the room and its IM (MQTT) connection. A live
 * that can't be entered any more answers without them.
 */
public class EntryParams implements Serializable {
    private String roomNo;
    private Im im;

    public boolean isNull() {
        return roomNo == null || im == null;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public Im getIm() {
        return im;
    }

    public static class Im implements Serializable {
        private String server;
        private int port;
        private String authToken;
        private String connectId;
        private String chatTopic;
        private String signalTopic;

        public String getServer() {
            return server;
        }

        public int getPort() {
            return port;
        }

        public String getAuthToken() {
            return authToken;
        }

        public String getConnectId() {
            return connectId;
        }

        public String getChatTopic() {
            return chatTopic;
        }

        public String getSignalTopic() {
            return signalTopic;
        }
    }
}
