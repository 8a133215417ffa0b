package com.weldemex.kuozhi.v3.model;

/**
 * A classroom as a chat target: the clean bean with its picture's address.
 */
public class Classroom extends com.weldemex.kuozhi.clean.bean.Classroom {
    public String middlePicture;
}
