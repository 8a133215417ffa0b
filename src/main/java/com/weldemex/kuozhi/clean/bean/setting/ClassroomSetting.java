/*
 * Holds one classroom option, which Gson fills from the show_student_num_enabled JSON key as a
 * boolean.
 */
package com.weldemex.kuozhi.clean.bean.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * func：班级设置类
 **/
public class ClassroomSetting implements Serializable {
    @SerializedName("show_student_num_enabled")
    public boolean showStudentNumEnabled;
}
