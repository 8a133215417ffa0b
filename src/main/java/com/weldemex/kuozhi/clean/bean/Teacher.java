package com.weldemex.kuozhi.clean.bean;

/**
 * A classroom's teacher: the same teacher as innerbean.Teacher.
 */
public class Teacher extends com.weldemex.kuozhi.clean.bean.innerbean.Teacher {
}
