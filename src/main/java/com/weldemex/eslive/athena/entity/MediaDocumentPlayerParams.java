/*
 * Groups what a media document player needs: an SDK address, a play server, play information and
 * the user's id and name. The play information holds the media id, play token and position. The
 * outer class does not implement Serializable, while its nested User and PlayInformation do. All
 * fields have plain getters and setters.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;

public class MediaDocumentPlayerParams {
    private String sdkUrl;
    private String playServer;
    private PlayInformation playInformation;
    private User user;

    public String getSdkUrl() {
        return sdkUrl;
    }

    public void setSdkUrl(String sdkUrl) {
        this.sdkUrl = sdkUrl;
    }

    public String getPlayServer() {
        return playServer;
    }

    public void setPlayServer(String playServer) {
        this.playServer = playServer;
    }

    public PlayInformation getPlayInformation() {
        return playInformation;
    }

    public void setPlayInformation(PlayInformation playInformation) {
        this.playInformation = playInformation;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Inside this class the simple name User means this nested type, not the User entity in the
     * same package, which has different fields.
     */
    public static class User implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class PlayInformation implements Serializable {
        private String mediaId;
        private String playToken;
        /**
         * The position is kept as a String here, while MediaDocument keeps its positions as
         * floats.
         */
        private String pos;

        public String getMediaId() {
            return mediaId;
        }

        public void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        public String getPlayToken() {
            return playToken;
        }

        public void setPlayToken(String playToken) {
            this.playToken = playToken;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
