/*
 * Serializable error payload with a string code and a message.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class Error implements Serializable {
    public String code;
    public String message;
}
