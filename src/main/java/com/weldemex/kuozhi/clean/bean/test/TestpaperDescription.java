package com.weldemex.kuozhi.clean.bean.test;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 试卷描述信息
 */
public class TestpaperDescription implements Serializable {

    // 试卷 id
    public int id;

    //试卷名称
    public String name;

    //试卷描述
    public String description;

    //限制完成时间
    public int limitedTime;

    //试题数量
    public int itemCount;

    //总分
    public double score;

    //元信息
    public Metas metas;

    //模式 {"questionType"：按题型，"difficulty"：按难易度}
    public String pattern;

    // 试卷类型{"testpaper", "homework", "exercise" 期中试卷 作业 练习}
    public String type;

    //创建时间
    public String createdTime;

    //更新时间
    public String updatedTime;

    //试卷状态{open：发布，close：下线}
    public String status;

    public static class Metas implements Serializable {
        public String mode;
        /**
         * The snake_case name is itself the JSON key; no SerializedName maps it.
         */
        public ArrayList<QuestionType> question_type_seq;
        /**
         * counts and scores are LinkedHashMaps, so they iterate in insertion order, unlike a
         * HashMap.
         */
        public LinkedHashMap<QuestionType, Integer> counts;
        public LinkedHashMap<QuestionType, Double> scores;
    }
}
