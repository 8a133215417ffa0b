/*
 * Serializable membership record with a deadline, the course id as a string, and the user.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class Member implements Serializable {
    public int id;
    public String deadline;
    public String courseId;
    public User user;
}
