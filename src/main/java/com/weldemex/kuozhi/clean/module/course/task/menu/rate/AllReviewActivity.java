/*
 * Shows the first page of reviews for either a course or a classroom in a list. onCreate reads the
 * kind and id from the launching Intent. initView then picks the matching adapter and attaches it
 * to the list. initData requests up to ten reviews from the matching service and hands them to
 * that same adapter. Both steps branch on mType, so the adapter created in initView is the one
 * initData later fills.
 */
package com.weldemex.kuozhi.clean.module.course.task.menu.rate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.course.ClassroomReviewDetail;
import com.weldemex.kuozhi.clean.bean.course.CourseReviewDetail;
import com.weldemex.kuozhi.clean.biz.service.classroom.ClassroomService;
import com.weldemex.kuozhi.clean.biz.service.classroom.ClassroomServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.course.CourseService;
import com.weldemex.kuozhi.clean.biz.service.course.CourseServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;

import utils.ToastUtils;

public class AllReviewActivity extends ToolbarBaseActivity {

    private CourseService mCourseService = new CourseServiceImpl();
    private ClassroomService mClassroomService = new ClassroomServiceImpl();
    @BindView(R.id.lv_content)
    ListView mLvContent;
    private TextView tvTitle;
    /**
     * Kind of target, compared only against type.course, so any value other than 0 falls to the
     * classroom branches.
     */
    private int mType;
    /**
     * Target id, or -1 when the Intent carries no "id" extra.
     */
    private int mId;
    private CourseReviewAdapter mCourseReviewAdapter;
    private ClassroomReviewAdapter mClassroomReviewAdapter;

    /**
     * Int constants for the "type" extra: 0 selects course reviews and 1 selects classroom
     * reviews.
     */
    public @interface type {
        int course = 0;
        int classroom = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_review);
        Intent intent = getIntent();
        // The extras are read before initView and initData because both branch on mType and pass
        // mId on to adapters and services.
        mType = intent.getIntExtra("type", 0);
        mId = intent.getIntExtra("id", -1);
        initView();
        initData();
    }

    @Override
    protected View getCustomToolbar(ViewGroup viewGroup) {
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_primary_color, viewGroup,
                false);
        // Kept so initView can set the title, which means initView depends on this having run
        // first.
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        return view;
    }

    private void initView() {
        tvTitle.setText("更多评价");

        if (mType == type.course) {
            // Only one of the two adapters is ever created, and the other field stays null for the
            // life of the activity.
            mCourseReviewAdapter = new CourseReviewAdapter(mContext, mId);
            mLvContent.setAdapter(mCourseReviewAdapter);
        } else {
            mClassroomReviewAdapter = new ClassroomReviewAdapter(mContext, mId);
            mLvContent.setAdapter(mClassroomReviewAdapter);
        }
    }

    private void initData() {
        if (mType == type.course) {
            // Asks for offset 0 and limit 10, using the app's current token.
            mCourseService
                    .getReviews(mId, 0, 10, WeldemexApp.app.token)
                    .subscribe(new SubscriberProcessor<CourseReviewDetail>() {
                        @Override
                        public void onNext(CourseReviewDetail reviewDetail) {
                            // A short page means there are no further pages. For example, 7
                            // results set canLoad to false, while exactly 10 set it to true so the
                            // adapter may try for more.
                            if (reviewDetail.getData().size() < 10) {
                                mCourseReviewAdapter.setCanLoad(false);
                            } else {
                                mCourseReviewAdapter.setCanLoad(true);
                            }

                            mCourseReviewAdapter.setData(reviewDetail.getData());
                        }

                        @Override
                        public void onError(ErrorResult.Error error) {
                            ToastUtils.showShort(error.message);
                        }
                    });
        } else {
            mClassroomService.getReviews(mId, 0, 10, WeldemexApp.app.token)
                    .subscribe(new SubscriberProcessor<ClassroomReviewDetail>() {
                        @Override
                        public void onNext(ClassroomReviewDetail classroomReviewDetail) {
                            if (classroomReviewDetail.getData().size() < 10) {
                                mClassroomReviewAdapter.setCanLoad(false);
                            } else {
                                mClassroomReviewAdapter.setCanLoad(true);
                            }

                            mClassroomReviewAdapter.setData(classroomReviewDetail.getData());
                        }
                    });
        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        finish();
    }

}
