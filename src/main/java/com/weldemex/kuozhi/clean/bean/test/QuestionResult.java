package com.weldemex.kuozhi.clean.bean.test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 试题结果
 * */
public class QuestionResult implements Serializable{

    //试卷结果id
    public int resultId;

    //试题结果id
    public int id;

    //测验id
    public int testId;

    //子题id
    public int pId;

    //用户id
    public int userId;

    //试题id
    public int itemId;

    //试题库 id
    public int questionId;

    // 老数据迁移后的成绩答案
    public ArrayList<String> answer;

    // 答案附件
    public List<?> attachment;

    // 分数
    public double score;

    // 老数据的答案id
    public int oldItemResultId;

    // 老数据迁移的试卷答卷的题目id
    public int migrateItemResultId;

    //题目批注
    public String teacherSay;

    //成绩状态{"right":"正确","partRight":"部分正确","wrong":"错误","noAnswer":"未作答"}
    public String status;

    //试题类型
    public String type;
}
