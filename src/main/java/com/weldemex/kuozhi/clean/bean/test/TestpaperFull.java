package com.weldemex.kuozhi.clean.bean.test;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

/**
 * 试卷全信息试题和结果
 * */
public class TestpaperFull {

    // 试卷结果
    public PaperResult testpaperResult;

    // 试卷信息
    @SerializedName("testpaper")
    public TestpaperDescription testpaperDescription;

    // 试题
    public LinkedTreeMap<QuestionType, List<QuestionItem>> items;
}
