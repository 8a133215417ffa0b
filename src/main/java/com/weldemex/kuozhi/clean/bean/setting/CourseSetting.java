/*
 * Holds three course options that Gson maps from snake_case JSON keys, all as strings.
 */
package com.weldemex.kuozhi.clean.bean.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * func：课程设置类
 **/
public class CourseSetting implements Serializable {
    /**
     * This is a String here, not a boolean as it is in ClassroomSetting.
     */
    @SerializedName("show_student_num_enabled")
    public String showStudentNumEnabled;
    @SerializedName("part_name")
    public String partName;
    @SerializedName("chapter_name")
    public String chapterName;
}
