/*
 * Base ViewPager adapter for question pages in which each page's key object is the page view
 * itself. A subclass adds a view in instantiateItem and returns it, isViewFromObject matches that
 * view by identity, and destroyItem removes the same view. mList must be set before the pager
 * calls getCount.
 */
package com.weldemex.kuozhi.v3.adapter.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.weldemex.kuozhi.clean.bean.test.QuestionItem;
import com.weldemex.kuozhi.v3.view.test.QuestionWidget;

import java.util.List;

public abstract class QuestionViewPagerAdapter extends PagerAdapter {
    protected List<QuestionItem> mList;
    protected Context mContext;

    QuestionViewPagerAdapter(Context context, List<QuestionItem> list) {
        mList = list;
        mContext = context;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    View switchQuestionWidget(QuestionItem item, int index) {
        // A new QuestionWidget is created for every page built, and both subclasses pass the page
        // position as the index.
        QuestionWidget questionWidget = new QuestionWidget(mContext, item, index);
        return questionWidget.getView();
    }

    public QuestionItem getQuestionItem(int index) {
        return mList.get(index);
    }
}
