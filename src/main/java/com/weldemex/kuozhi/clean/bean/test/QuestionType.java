package com.weldemex.kuozhi.clean.bean.test;

/**
 * 试题类型: each constant is the server's name of the type, so Gson reads it as it comes.
 */
public enum QuestionType {
    single_choice("单选题"),
    choice("多选题"),
    uncertain_choice("不定项选择题"),
    determine("判断题"),
    fill("填空题"),
    essay("问答题"),
    material("材料题");

    public final String title;

    QuestionType(String title) {
        this.title = title;
    }

    /**
     * Answered by picking among choices (the select questions).
     */
    public boolean isSelect() {
        return this == single_choice || this == choice || this == uncertain_choice || this == determine;
    }
}
