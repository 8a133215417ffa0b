/*
 * Pairs the room extra with the entering user; both are set only by the constructors, there are no
 * setters, and each part is declared Serializable.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;

/**
 * The ticket a live class is entered with: the live API, the room and its token, and who enters.
 */
public class LiveTicket implements Serializable {
    private Extra extra;
    private User user;

    public LiveTicket(Extra extra, User user) {
        this.extra = extra;
        this.user = user;
    }

    public Extra getExtra() {
        return extra;
    }

    public User getUser() {
        return user;
    }

    /**
     * The constructor takes the three strings as httpUrl, roomNo, token; since all are String,
     * swapped arguments still compile but mix the values up.
     */
    public static class Extra implements Serializable {
        private String httpUrl;
        private String roomNo;
        private String token;

        public Extra(String httpUrl, String roomNo, String token) {
            this.httpUrl = httpUrl;
            this.roomNo = roomNo;
            this.token = token;
        }

        public String getHttpUrl() {
            return httpUrl;
        }

        public String getRoomNo() {
            return roomNo;
        }

        public String getToken() {
            return token;
        }
    }
}
