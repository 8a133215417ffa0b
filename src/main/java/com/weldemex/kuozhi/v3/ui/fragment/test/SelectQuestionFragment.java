package com.weldemex.kuozhi.v3.ui.fragment.test;

import android.util.Pair;

import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.test.QuestionItem;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;
import com.weldemex.kuozhi.v3.view.test.QuestionWidget;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * The select questions of a type: choosing the one answer of a single choice or true/false
 * question turns to the next question.
 */
public class SelectQuestionFragment extends QuestionTypeFragment {

    @Override
    @Subscribe
    @SuppressWarnings("unchecked")
    public void onReceiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() != QuestionWidget.ANSWER || mQuestions == null) {
            return;
        }
        QuestionItem question = ((Pair<QuestionItem, List<String>>) messageEvent.getMessageBody()).first;
        int index = mQuestions.indexOf(question);
        if (index >= 0 && index + 1 < mQuestions.size()
                && (question.type == QuestionType.single_choice || question.type == QuestionType.determine)) {
            mViewPager.setCurrentItem(index + 1);
        }
    }
}
