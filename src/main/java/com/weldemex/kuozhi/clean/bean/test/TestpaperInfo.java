package com.weldemex.kuozhi.clean.bean.test;

import com.weldemex.kuozhi.clean.bean.CourseTaskBean;

import java.util.HashMap;

/**
 * 试卷信息
 */
public class TestpaperInfo {

    // 试卷结果
    public PaperResult testpaperResult;

    // 试卷信息
    public TestpaperDescription testpaper;

    // 条目，统计信息用
    public HashMap<QuestionType, Integer> items;

    // 任务信息
    public CourseTaskBean task;
}
