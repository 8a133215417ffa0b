package com.weldemex.kuozhi.clean.bean.innerbean;

import java.io.Serializable;

/**
 * The picture of a course set or classroom.
 */
public class Cover implements Serializable {
    public String middle;
}
