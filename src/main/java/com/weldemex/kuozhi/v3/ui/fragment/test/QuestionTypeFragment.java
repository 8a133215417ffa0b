/*
 * Shows the questions of one testpaper type in a ViewPager. newInstance picks the subclass for
 * select types and stores the type in the arguments. onCreateView reads the type back, asks the
 * host TestpaperActivity for its questions and picks the material or plain adapter. mViewPager and
 * mQuestions are protected so SelectQuestionFragment can move the pager when an answer arrives.
 */
package com.weldemex.kuozhi.v3.ui.fragment.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.test.MaterialQuestionItem;
import com.weldemex.kuozhi.clean.bean.test.QuestionItem;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.course.tasks.testpaper.TestpaperActivity;
import com.weldemex.kuozhi.v3.adapter.test.MaterialQuestionAdapter;
import com.weldemex.kuozhi.v3.adapter.test.QuestionAdapter;

import java.util.List;

/**
 * The questions of one type of the testpaper screen, a page each: a material question's pages
 * show its stem above each of its questions.
 */
public class QuestionTypeFragment extends BaseFragment {
    private static final String QUESTION_TYPE = "question_type";

    protected ViewPager mViewPager;
    protected List<QuestionItem> mQuestions;

    public static QuestionTypeFragment newInstance(QuestionType type) {
        // Both classes take the same arguments, so only isSelect decides which one is built.
        return withType(type.isSelect() ? new SelectQuestionFragment() : new QuestionTypeFragment(), type);
    }

    private static QuestionTypeFragment withType(QuestionTypeFragment fragment, QuestionType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUESTION_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        QuestionType type = (QuestionType) getArguments().getSerializable(QUESTION_TYPE);
        // The host must be a TestpaperActivity; any other activity makes this cast throw.
        mQuestions = ((TestpaperActivity) getActivity()).getQuestions(type);
        mViewPager = new ViewPager(getContext());
        // A fixed id lets the ViewPager save and restore its state.
        mViewPager.setId(R.id.vp_question);
        // every page stays, with what has been answered on it
        mViewPager.setOffscreenPageLimit(mQuestions.size());
        // The double cast is unchecked: it relies on every question of the material type being a
        // MaterialQuestionItem.
        mViewPager.setAdapter(type == QuestionType.material
                ? new MaterialQuestionAdapter(getContext(), (List<MaterialQuestionItem>) (List<?>) mQuestions)
                : new QuestionAdapter(getContext(), mQuestions));
        return mViewPager;
    }

    public void showQuestion(int index) {
        // mViewPager is set only in onCreateView, so this must not be called before the view
        // exists.
        mViewPager.setCurrentItem(index);
    }
}
