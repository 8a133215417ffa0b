/*
 * Holds one question of a paper as Gson reads it, with its sub-questions, metadata and the user's
 * result under the testResult key. Stem and analysis are private, so every read goes through
 * removePTag.
 */
package com.weldemex.kuozhi.clean.bean.test;

import android.text.TextUtils;

import com.weldemex.kuozhi.clean.utils.biz.TestpaperFragmentHelper;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 试题(子题)
 * */
public class QuestionItem implements Serializable, Cloneable {

    //试题id
    public int id;

    // 试卷id
    public int testId;

    // 试题类型(统一)
    public QuestionType type;

    // 分组编号（顺序）
    public int seq;

    // 试题库 id
    public int questionId;

    // 父级试题id
    public int parentId;

    // 试题分数(注意：这里的分数是返回试卷信息的总分)
    public double score;

    // 扣分
    public double missScore;

    // 答案
    public List<String> answer;

    //子题
    public ArrayList<QuestionItem> subs;

    // 元信息
    public Map<String, List<String>> metas;

    // 题干隐藏题解析字段
    private String stem;

    //题目解析隐藏题解析字段
    private String analysis;

    //用来标记已删除的题目
    public boolean isDeleted;

    //试题结果
    @SerializedName("testResult")
    public QuestionResult questionResult;

    /**
     * Makes a shallow copy with Object.clone: the answer list, subs, metas and questionResult stay
     * shared with the original, so changing them changes both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getStem() {
        // Null or empty text returns an empty string, so callers never see null and removePTag
        // only gets non-empty input.
        if (TextUtils.isEmpty(stem)) {
            return "";
        }
        return TestpaperFragmentHelper.removePTag(stem);
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getAnalysis() {
        if (TextUtils.isEmpty(analysis)) {
            return "";
        }
        return TestpaperFragmentHelper.removePTag(analysis);
    }

}
