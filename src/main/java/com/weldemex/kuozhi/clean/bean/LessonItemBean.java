package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A task as something to play or download: its media address and kind.
 */
public class LessonItemBean implements Serializable {
    public int id;
    public int courseId;
    public String title;
    public String type;
    public String mediaUri;
}
