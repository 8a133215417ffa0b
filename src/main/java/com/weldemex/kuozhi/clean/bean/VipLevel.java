package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A VIP level of the school; a course plan may be free for its members. Bought by the month.
 */
public class VipLevel implements Serializable {
    public int id;
    public String name;
    public String icon;
    public float monthPrice;
}
