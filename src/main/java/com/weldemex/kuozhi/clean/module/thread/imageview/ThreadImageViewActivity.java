/*
 * Full-screen pager of thread attachment images with a "current/total" label. launch packs the
 * course id, target id, resource type, start index and attachment ids into the intent; the
 * single-id overload wraps one id in an array at index 0. initView reads them back and hands them
 * to ThreadImageViewAdapter with a callback that finishes the activity when an image is tapped.
 * onPageSelected keeps mCurrentIndex and the label in step as the user swipes.
 */
package com.weldemex.kuozhi.clean.module.thread.imageview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.view.photo.HackyViewPager;

public class ThreadImageViewActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private static final String COURSE_ID = "course_id";
    private static final String TARGET_ID = "target_id";
    private static final String RESOURCES = "resources";
    private static final String INDEX = "index";
    private static final String RESOURCE_TYPE = "resource_type";
    private TextView tvImageIndex;
    private ViewPager viewPager;
    private int mCurrentIndex;
    private int mTotalCount;
    private int mCourseId;
    private int mTargetId;
    /**
     * The default is overwritten in initView by the RESOURCE_TYPE extra, which is null if the
     * caller put none.
     */
    private String mType = "course.thread";

    public static void launch(Context context, int courseId, int targetId, String resourceType, int index, int[] resources) {
        Intent intent = new Intent();
        intent.setClass(context, ThreadImageViewActivity.class);
        intent.putExtra(INDEX, index);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(TARGET_ID, targetId);
        intent.putExtra(RESOURCE_TYPE, resourceType);
        intent.putExtra(RESOURCES, resources);
        context.startActivity(intent);
    }

    /**
     * Convenience for a single attachment: the pager gets one page and the label reads 1/1.
     */
    public static void launch(Context context, int courseId, int targetId, String resourceType, int resource) {
        int resources[] = new int[]{resource};
        Intent intent = new Intent();
        intent.setClass(context, ThreadImageViewActivity.class);
        intent.putExtra(INDEX, 0);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(TARGET_ID, targetId);
        intent.putExtra(RESOURCE_TYPE, resourceType);
        intent.putExtra(RESOURCES, resources);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_layout);
        initView();
    }

    private void initView() {
        tvImageIndex = (TextView) findViewById(R.id.images_label);
        viewPager = (HackyViewPager) findViewById(R.id.images_pager);

        Intent intent = getIntent();
        mCurrentIndex = intent.getIntExtra(INDEX, 0);
        mCourseId = intent.getIntExtra(COURSE_ID, 0);
        mTargetId = intent.getIntExtra(TARGET_ID, 0);
        mType = intent.getStringExtra(RESOURCE_TYPE);
        int[] images = (int[]) intent.getSerializableExtra(RESOURCES);
        mTotalCount = images.length;
        // With an empty array no adapter is set and the label keeps its layout visibility, so no
        // page is shown.
        if (images.length > 0) {
            ThreadImageViewAdapter mAdapter = new ThreadImageViewAdapter(this, mCourseId, mTargetId, mType, images, () -> ThreadImageViewActivity.this.finish());
            viewPager.setAdapter(mAdapter);
            // The start page is selected before the listener is registered, so onPageSelected does
            // not fire for it and the label is set directly below.
            viewPager.setCurrentItem(mCurrentIndex);
            viewPager.setOnPageChangeListener(this);
            tvImageIndex.setVisibility(View.VISIBLE);
            updateViewPaperLabel(mCurrentIndex);
        }
    }

    protected void updateViewPaperLabel(int position) {
        // Positions are zero-based, so position 2 of 5 images shows "3/5".
        tvImageIndex.setText(String.format("%d/%d", position + 1, mTotalCount));
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        updateViewPaperLabel(position);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
