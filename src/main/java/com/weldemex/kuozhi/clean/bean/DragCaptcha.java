package com.weldemex.kuozhi.clean.bean;

/**
 * A slide puzzle: the background image (url) with a hole, the piece that fills it (jigsaw, a
 * base64 image, optionally as a data URI) and the token the answer is checked against.
 */
public class DragCaptcha {
    private String url;
    private String jigsaw;
    private String token;

    public String getUrl() {
        return url;
    }

    public String getJigsaw() {
        return jigsaw;
    }

    public String getToken() {
        return token;
    }
}
