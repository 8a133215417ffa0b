/*
 * Builds each page for a plain question by wrapping the base class's question widget in a scroll
 * view.
 */
package com.weldemex.kuozhi.v3.adapter.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.weldemex.kuozhi.clean.bean.test.QuestionItem;

import java.util.List;

public class QuestionAdapter extends QuestionViewPagerAdapter {

    public QuestionAdapter(Context context, List<QuestionItem> mList) {
        super(context, mList);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View questionView = switchQuestionWidget(mList.get(position), position);
        ScrollView scrollView = new ScrollView(mContext);
        // Fill-viewport stretches a short question to the full page height, while a longer one
        // scrolls. The ScrollView itself is the page key that destroyItem removes.
        scrollView.setFillViewport(true);
        scrollView.addView(questionView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(scrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return scrollView;
    }

}
