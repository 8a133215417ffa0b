package com.weldemex.kuozhi.clean.bean.test;

import java.io.Serializable;

/***
 * 试卷结果
 * */
public class PaperResult implements Serializable{

    //试卷id
    public int id;

    // 试卷分数
    public double score;

    // 批阅时间
    public long checkedTime;

    // 试卷是否有效(是否被删除){1：有效， 0： 失效}
    public int active;

    //试卷结束时间
    public int endTime;

    // 试卷的批语
    public String teacherSay;

    //目标, e.g. course-{courseId}/lesson/{lessonId}
    public String target;

    //反馈状态{doing(做题中), paused(暂停做题),reviewing(批阅中), finished(做题结束)}
    public String status;
}
