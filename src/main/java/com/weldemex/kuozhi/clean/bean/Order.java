/*
 * Plain record of one order, filled field by field from the server's answer.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * One of the user's orders.
 */
public class Order implements Serializable {
    /**
     * Value of status for a paid order.
     */
    public static final String STATUS_PAID = "paid";
    public int id;
    public String sn;
    public String targetType;
    public int targetId;
    public String title;
    public float amount;
    public String status;
    public String createdTime;
}
