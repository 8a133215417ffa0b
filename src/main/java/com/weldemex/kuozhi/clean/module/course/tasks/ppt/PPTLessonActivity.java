/*
 * Shows a PPT task's pages as images in a swipeable pager, with a page counter, a full-screen
 * toggle and a finish button. The task and course project arrive as serializable extras and must
 * be present, since onCreate reads their fields at once. The presenter loads the page URLs and
 * calls showPTT, which sets the pager adapter and the counter. Reaching the last page calls
 * stickyFinish on TaskFinishHelper. When the helper calls onShowFinishDialog, the finish button
 * hides, a sticky event carries the task, and a dialog may appear.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.ppt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.module.course.dialog.TaskFinishDialog;
import com.weldemex.kuozhi.clean.module.course.task.catalog.bean.TaskType;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishActionHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishHelper;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.v3.view.photo.HackyViewPager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import butterknife.ButterKnife;
import utils.GlideApp;

/**
 * A PPT task: its pages one a screen, the page counter, full screen (landscape, without the
 * toolbar) and the finish button. Reaching the last page meets the task's finish condition.
 */
public class PPTLessonActivity extends BaseActivity<PPTLessonContract.Presenter> implements PPTLessonContract.View {
    private static final String COURSE_TASK = "course_task";
    private static final String COURSE_PROJECT = "course_project";

    TextView mStartPageView;
    ESNewIconView mScreenView;
    HackyViewPager pptViewPager;
    TextView mTitle;
    TextView mBack;
    Toolbar mToolbar;
    TextView mTaskFinish;

    private CourseTaskBean mCourseTask;
    private CourseProject mCourseProject;
    /**
     * Built once in onCreate from the course id, the task, the PPT type and the project's
     * enableFinish value. Both the finish button and the last page go through it.
     */
    private TaskFinishHelper mTaskFinishHelper;

    public static void launch(Context context, CourseTaskBean courseTask, CourseProject courseProject) {
        context.startActivity(new Intent(context, PPTLessonActivity.class)
                .putExtra(COURSE_TASK, courseTask)
                .putExtra(COURSE_PROJECT, courseProject));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppt_lesson);
        ButterKnife.bind(this);
        mCourseTask = (CourseTaskBean) getIntent().getSerializableExtra(COURSE_TASK);
        mCourseProject = (CourseProject) getIntent().getSerializableExtra(COURSE_PROJECT);
        mTitle.setText(mCourseTask.title);
        mBack.setOnClickListener(v -> close());
        // The icon toggles: while the toolbar shows it enters full screen, otherwise it leaves it.
        mScreenView.setOnClickListener(v -> setFullScreen(mToolbar.getVisibility() == View.VISIBLE));
        mTaskFinishHelper = new TaskFinishHelper.Builder()
                .setCourseId(mCourseProject.id)
                .setCourseTask(mCourseTask)
                .setType(TaskType.PPT)
                .setEnableFinish(mCourseProject.enableFinish)
                .setActionListener(new TaskFinishActionHelper() {
                    @Override
                    public void onShowFinishDialog(TaskEvent event) {
                        mTaskFinish.setVisibility(View.GONE);
                        // Posted as a sticky event, so subscribers that register later still
                        // receive the last one.
                        EventBus.getDefault().postSticky(new MessageEvent<>(mCourseTask, 4));
                        // The dialog appears only when the project's enableFinish is 0; otherwise
                        // the button just hides.
                        if (mCourseProject.enableFinish == 0) {
                            TaskFinishDialog.newInstance(event, mCourseTask, mCourseProject)
                                    .show(getSupportFragmentManager(), "mTaskFinishDialog");
                        }
                    }
                }).build(this);
        mTaskFinishHelper.onInvoke(this);
        // A task that is already finished never shows the button.
        mTaskFinish.setVisibility(mCourseTask.isFinished() ? View.GONE : View.VISIBLE);
        mTaskFinish.setOnClickListener(v -> mTaskFinishHelper.finish());
        mPresenter = new PPTLessonPresenter(this, mCourseProject.id, mCourseTask.id);
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
    }

    @Override
    public void showPTT(List<String> pages) {
        // Each page is an ImageView created when the pager asks for it and removed when the pager
        // drops it. Glide loads the page URL into it, fitted inside the view.
        pptViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the very view it added, so a page and its key object are
                // the same ImageView.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideApp.with(PPTLessonActivity.this).load(pages.get(position)).into(page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pptViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position, pages.size());
            }
        });
        // onPageSelected does not fire for the first page, so the counter is set here for page 0.
        // For this reason a one-page PPT meets its finish condition at once.
        showPage(0, pages.size());
    }

    private void showPage(int position, int count) {
        mStartPageView.setText((position + 1) + "/" + count);
        // Example: with 12 pages, position 11 shows "12/12" and calls stickyFinish; a task that is
        // already finished skips the call.
        if (position == count - 1 && !mCourseTask.isFinished()) {
            mTaskFinishHelper.stickyFinish();
        }
    }

    private void setFullScreen(boolean fullScreen) {
        mToolbar.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
        // Entering full screen locks landscape and leaving it locks portrait, so after the first
        // toggle the screen no longer follows the device's rotation.
        setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
