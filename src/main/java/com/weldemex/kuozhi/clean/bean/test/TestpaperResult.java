/*
 * Gson target for a paper's results: its result and description, questions and accuracy stats each
 * keyed by question type, a flag for showing results, and the favorites list.
 */
package com.weldemex.kuozhi.clean.bean.test;

import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.List;

public class TestpaperResult implements Serializable {

    //试卷结果
    public PaperResult testpaperResult;

    // 试卷
    public TestpaperDescription testpaper;

    // 试题
    public LinkedTreeMap<QuestionType, List<QuestionItem>> items;

    // 统计
    public LinkedTreeMap<QuestionType, Accuracy> accuracy;

    // 是否能显示结果
    public boolean resultShow;

    //收藏的题目
    public List<Integer> favorites;
}
