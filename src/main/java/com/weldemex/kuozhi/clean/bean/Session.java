package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * A face session of the school server: whose face (user), where the captured image goes (upload),
 * and, once compared, its status ("processing", "successed", "failed"), lastFailed "1" when no
 * attempt is left, and for a compare the login it gives.
 */
public class Session implements Serializable {
    private String id;
    private String type;
    private String status;
    private String lastFailed;
    private User user;
    private Upload upload;
    private UserResult login;

    public String getId() {
        return id;
    }

    /**
     * "register" or "compare".
     */
    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getLastFailed() {
        return lastFailed;
    }

    public User getUser() {
        return user;
    }

    public Upload getUpload() {
        return upload;
    }

    public UserResult getLogin() {
        return login;
    }

    public static class User implements Serializable {
        private String username;

        public String getUsername() {
            return username;
        }
    }

    public static class Upload implements Serializable {
        private Form form;

        public Form getForm() {
            return form;
        }

        /**
         * The multipart form the image is posted with: its address and its fields.
         */
        public static class Form implements Serializable {
            private String action;
            private Map<String, String> params;

            public String getAction() {
                return action;
            }

            public Map<String, String> getParams() {
                return params;
            }
        }
    }
}
