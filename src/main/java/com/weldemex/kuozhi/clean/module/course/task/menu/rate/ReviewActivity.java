/*
 * Lets the user rate a course by tapping stars and writing a text, then hands both to
 * ReviewPresenter with the course id from the intent. Each child of mLayoutStar is a TextView;
 * tapping the child at index i sets the rating to i + 1 and redraws every star. onClick checks
 * that a rating was picked and that the trimmed text is not empty before submitting. Success shows
 * a toast and closes the screen.
 */
package com.weldemex.kuozhi.clean.module.course.task.menu.rate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;

import butterknife.ButterKnife;

/**
 * Rating a course: a row of five stars and a text, submitted to the school.
 */
public class ReviewActivity extends BaseActivity<RatesContract.Presenter> implements RatesContract.View {
    private static final String COURSE_ID = "course_id";

    LinearLayout mLayoutStar;
    EditText mEtReview;
    /**
     * 0 means no star picked yet; onClick will not submit until a tap sets it to between 1 and the
     * number of stars.
     */
    private int mRating;

    public static void launch(Context context, int courseId) {
        context.startActivity(new Intent(context, ReviewActivity.class).putExtra(COURSE_ID, courseId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        ButterKnife.bind(this);
        mPresenter = new ReviewPresenter(this, getIntent().getIntExtra(COURSE_ID, 0));
        for (int i = 0; i < mLayoutStar.getChildCount(); i++) {
            // Copied into an effectively final local, so each lambda keeps its own rating.
            int rating = i + 1;
            mLayoutStar.getChildAt(i).setOnClickListener(v -> showRating(rating));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
    }

    private void showRating(int rating) {
        mRating = rating;
        for (int i = 0; i < mLayoutStar.getChildCount(); i++) {
            ((TextView) mLayoutStar.getChildAt(i)).setText(i < rating ? R.string.review_star_on : R.string.review_star_off);
        }
    }

    public void onClick(View view) {
        // Any view other than back is treated as the submit button.
        if (view.getId() == R.id.back) {
            finish();
        } else if (mRating == 0) {
            showToast(R.string.review_need_rating);
        } else if (TextUtils.isEmpty(mEtReview.getText().toString().trim())) {
            showToast(R.string.review_need_content);
        } else {
            mPresenter.submitReview(mRating, mEtReview.getText().toString().trim());
        }
    }

    @Override
    public void showReviewSuccess() {
        showToast(R.string.review_success);
        finish();
    }
}
