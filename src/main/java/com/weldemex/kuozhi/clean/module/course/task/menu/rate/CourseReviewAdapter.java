/*
 * Holds reviews in mReviews for a ListView, filled first by setData and then page by page. getView
 * binds the rating as filled and empty stars, along with the author's nickname, the content and
 * the time. When it binds the last row while mCanLoad is true and no request is running, it sets
 * mLoading and calls loadPage with the current count as offset. addPage, called from each page's
 * onNext, clears mLoading, appends the page and sets mCanLoad from whether the page was full.
 */
package com.weldemex.kuozhi.clean.module.course.task.menu.rate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseReview;
import com.weldemex.kuozhi.clean.bean.course.CourseReviewDetail;
import com.weldemex.kuozhi.clean.biz.service.course.CourseServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's reviews, a page of PAGE_SIZE at a time: while more may follow (setCanLoad), showing
 * the last row loads the next page.
 */
public class CourseReviewAdapter extends BaseAdapter {
    static final int PAGE_SIZE = 10;
    private final Context mContext;
    protected final int mId;
    private final List<CourseReview> mReviews = new ArrayList<>();
    /**
     * Starts false, so nothing loads past the first data until setCanLoad(true) is called or a
     * full page arrives.
     */
    private boolean mCanLoad;
    /**
     * getView can run many times for the last position while a page is on its way; this flag stops
     * each of those runs from starting another request.
     */
    private boolean mLoading;

    public CourseReviewAdapter(Context context, int id) {
        mContext = context;
        mId = id;
    }

    public void setCanLoad(boolean canLoad) {
        mCanLoad = canLoad;
    }

    /**
     * Replaces the list but leaves mCanLoad and mLoading as they are.
     */
    public void setData(List<CourseReview> reviews) {
        mReviews.clear();
        mReviews.addAll(reviews);
        notifyDataSetChanged();
    }

    /**
     * Adds the next page, which the subclass of another kind of reviews fetches its own way.
     */
    protected void loadPage(int offset) {
        new CourseServiceImpl().getReviews(mId, offset, PAGE_SIZE, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<CourseReviewDetail>() {
                    @Override
                    public void onNext(CourseReviewDetail detail) {
                        addPage(detail.getData());
                    }

                    @Override
                    public void onError(String msg) {
                        // Clearing the flag lets the next binding of the last row request the same
                        // offset again.
                        mLoading = false;
                    }
                });
    }

    void addPage(List<CourseReview> reviews) {
        mLoading = false;
        // Example: a page of 10 reviews keeps paging on, while a page of 7 or 0 stops it, since
        // fewer than PAGE_SIZE means the end was reached.
        mCanLoad = reviews.size() >= PAGE_SIZE;
        mReviews.addAll(reviews);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mReviews.size();
    }

    @Override
    public CourseReview getItem(int position) {
        return mReviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_review, parent, false);
        CourseReview review = mReviews.get(position);
        // The rating is a decimal string cut toward zero. "4.5" gives 4, shown as four filled
        // stars and one empty one: ★★★★☆. A null rating shows five empty stars.
        int rating = review.rating == null ? 0 : (int) Float.parseFloat(review.rating);
        ((TextView) view.findViewById(R.id.tv_review_user)).setText(review.user == null ? "" : review.user.nickname);
        ((TextView) view.findViewById(R.id.tv_review_rating)).setText("★★★★★".substring(0, rating) + "☆☆☆☆☆".substring(rating));
        ((TextView) view.findViewById(R.id.tv_review_content)).setText(review.content);
        ((TextView) view.findViewById(R.id.tv_review_time)).setText(review.updatedTime);
        if (position == mReviews.size() - 1 && mCanLoad && !mLoading) {
            mLoading = true;
            // The offset is the number of reviews already held, so with 20 shown the next request
            // starts at 20.
            loadPage(mReviews.size());
        }
        return view;
    }
}
