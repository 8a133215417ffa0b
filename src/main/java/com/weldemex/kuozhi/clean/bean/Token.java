/*
 * Wraps the one token string the server's answer carries.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class Token implements Serializable {
    public String token;
}
