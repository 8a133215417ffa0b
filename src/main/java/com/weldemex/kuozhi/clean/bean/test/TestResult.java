package com.weldemex.kuozhi.clean.bean.test;

/**
 * answer is typed Object, so readers must check its runtime type first.
 */
public class TestResult {


    public int id;

    // 试卷id
    public int testId;

    // 试题id
    public int itemId;

    // 用户id
    public int userId;

    // 试题库 id
    public int questionId;

    // 试题分数
    public double score;

    // 批注评语
    public String teacherSay;

    // 用户答案
    public Object answer;

    //反馈状态
    public String status;
}
