/*
 * Serializable, smaller announcement record that carries only id, target, title, type and content.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class AnnouncementBean implements Serializable {
    public int id;
    public int targetId;
    public String title;
    public String targetType;
    public String content;
}
