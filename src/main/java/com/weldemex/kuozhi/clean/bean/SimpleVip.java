package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * The user's VIP membership: its level and until when it lasts.
 */
public class SimpleVip implements Serializable {
    public int levelId;
    public String vipName;
    public String deadline;
}
