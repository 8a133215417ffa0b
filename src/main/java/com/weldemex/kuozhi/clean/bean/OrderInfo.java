package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * What an order for a target (course, classroom, vip) would be: the target and its price, and the
 * school's coin with the user's balance of it (coinName, balance).
 */
public class OrderInfo implements Serializable {
    public String targetType;
    public int targetId;
    public String title;
    public float totalPrice;
    public String coinName;
    public float balance;
}
