/*
 * Holds one chat message for display or sending: sender name, role, text, emoji and image strings,
 * a success flag and an untyped extra value.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;

public class IMChatMessage implements Serializable {

    private String clientName;
    private String name;

    private String emoj;
    private String img;
    private String role;
    private String text;
    private Boolean isSuccess;
    private Object extra = null;

    /**
     * Stores clientName in both clientName and name. emoj and img have no setters, so they stay
     * null for any message built here.
     */
    public IMChatMessage(boolean success, String clientName, String role, String text) {
        this.isSuccess = success;
        this.clientName = clientName;
        this.name = clientName;
        this.role = role;
        this.text = text;
    }

    public String getClientName() {
        return clientName;
    }

    public String getName() {
        return name;
    }

    public String getEmoj() {
        return emoj;
    }

    public String getImg() {
        return img;
    }

    public String getRole() {
        return role;
    }

    public String getText() {
        return text;
    }

    public Boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Accepts null, after which isSuccess returns null rather than false.
     */
    public void setSuccess(Boolean success) {
        isSuccess = success;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
