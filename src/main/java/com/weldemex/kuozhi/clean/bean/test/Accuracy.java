/*
 * Tallies answer outcomes for one question type, together with the score, the total score and
 * whether an essay question is included.
 */
package com.weldemex.kuozhi.clean.bean.test;

import java.io.Serializable;

public class Accuracy implements Serializable {

    // 统计结果
    public int all;
    public int right;
    public int wrong;
    public int partRight;
    public int noAnswer;

    // 分数
    public double score;

    // 总分
    public double totalScore;

    //是否包含作文题
    public boolean hasEssay;
}
