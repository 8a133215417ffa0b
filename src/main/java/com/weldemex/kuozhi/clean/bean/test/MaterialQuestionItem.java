/*
 * Builds a standalone question from a sub-question of a material question, copying its fields and
 * keeping a link to the major question.
 */
package com.weldemex.kuozhi.clean.bean.test;

/**
 * 材料题子题
 */
public class MaterialQuestionItem extends QuestionItem{

    private QuestionItem mMajorQuestion;

    public MaterialQuestionItem(QuestionItem majorQuestion, QuestionItem subQuestion){
        mMajorQuestion = majorQuestion;
        id = subQuestion.id;
        testId = subQuestion.testId;
        type = subQuestion.type;
        // This goes through getStem, so p tags are already stripped and a null stem is stored as
        // an empty string.
        setStem(subQuestion.getStem());
        seq = subQuestion.seq;
        questionId = subQuestion.questionId;
        parentId = subQuestion.parentId;
        score = subQuestion.score;
        missScore = subQuestion.missScore;
        answer = subQuestion.answer;
        setAnalysis(subQuestion.getAnalysis());
        metas = subQuestion.metas;
        questionResult = subQuestion.questionResult;
    }

    public QuestionItem getMajorQuestion(){
        return mMajorQuestion;
    }

}
