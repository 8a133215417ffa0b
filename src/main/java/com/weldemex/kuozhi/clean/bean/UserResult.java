package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A login: the user's token for later requests and the user.
 */
public class UserResult implements Serializable {
    public String token;
    public User user;
}
