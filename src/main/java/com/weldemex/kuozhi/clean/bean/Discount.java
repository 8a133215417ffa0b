/*
 * Serializable discount record with type, name, status and time range. STATUS_RUNNING is one
 * status string value.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class Discount implements Serializable {
    public static final String STATUS_RUNNING = "running";
    public String type;
    public int id;
    public String name;
    public String status;
    public String startTime;
    public String endTime;
}
