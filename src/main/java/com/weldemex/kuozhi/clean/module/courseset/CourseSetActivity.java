/*
 * Shows one course set and passes the user's actions to a CourseSetPresenter built from the course
 * set and course ids in the intent. The presenter calls back through the View methods here to fill
 * in the header, tabs, favourite state, trial player, discount and join button. onCreate binds the
 * views, creates the presenter, passes it the "from" extra and then subscribes; onDestroy
 * unsubscribes. State that the presenter pushes is kept in fields that later code reads:
 * mCourseSet for sharing, mTrialTask for the trial button, mFavorite for the favourite toggle, and
 * mCourseProjects, which the tab fragments read by index. Sticky events from elsewhere refresh
 * membership or change the trial task on the cover.
 */
package com.weldemex.kuozhi.clean.module.courseset;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseSet;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.VipLevel;
import com.weldemex.kuozhi.clean.bean.innerbean.Teacher;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.weldemex.kuozhi.v3.view.ScrollableAppBarLayout;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import extensions.PagerSlidingTabStrip;
import utils.GlideApp;

/**
 * A course set: its cover and trial task, its limited offer, tabs about it (the CourseSetContract
 * presenter names them), and favourite, consult and join / buy at the bottom.
 */
public class CourseSetActivity extends BaseActivity<CourseSetContract.Presenter> implements CourseSetContract.View {
    private static final String COURSE_SET_ID = "course_set_id";
    private static final String COURSE_ID = "course_id";
    private static final String FROM = "from";

    ImageView ivBackground;
    TextView tvLatestTaskTitle;
    TextView tvTrialLearn;
    RelativeLayout rlPlayLayout;
    TextView discountActivityName;
    TextView discountActivityTime;
    LinearLayout llLimitActivities;
    RelativeLayout rlMediaLayout;
    ESNewIconView ivBack;
    ESNewIconView ivShare;
    Toolbar toolbar;
    CollapsingToolbarLayout toolbarLayout;
    PagerSlidingTabStrip tabs;
    ScrollableAppBarLayout appBar;
    ViewPager viewPager;
    LinearLayout consultLayout;
    ESNewIconView tvFavorite;
    TextView tvFavoriteText;
    LinearLayout llFavorite;
    TextView tvJoin;
    LinearLayout llBottomLayout;
    ESContentLoadingLayout pageLoading;

    private CourseSet mCourseSet;
    /**
     * Starts empty and is replaced as a whole by showFragments and setDialogData.
     */
    private List<CourseProject> mCourseProjects = new ArrayList<>();
    /**
     * Null until initTrialTask runs. The trial button reads its type, so that button depends on
     * initTrialTask having run first.
     */
    private CourseTaskBean mTrialTask;
    /**
     * Follows the last showFavorite call and decides whether a favourite tap collects or cancels.
     */
    private boolean mFavorite;
    /**
     * Each show creates a new dialog and keeps only that one for the later dismiss.
     */
    private LoadDialog mProcessDialog;
    /**
     * Created on the first trial play and reused after that.
     */
    private VideoView mTrialPlayer;

    /**
     * from: where the user came from (the callers pass "learn").
     */
    public static void launch(Context context, int courseSetId, int courseId, String from) {
        context.startActivity(new Intent(context, CourseSetActivity.class)
                .putExtra(COURSE_SET_ID, courseSetId)
                .putExtra(COURSE_ID, courseId)
                .putExtra(FROM, from));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_set);
        ButterKnife.bind(this);
        // Missing extras give id 0.
        mPresenter = new CourseSetPresenter(this, getIntent().getIntExtra(COURSE_SET_ID, 0), getIntent().getIntExtra(COURSE_ID, 0));
        // Set before subscribe, so it is already in place for the first load.
        mPresenter.setCourseSetState(getIntent().getStringExtra(FROM));
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the subscribe call in onCreate.
        mPresenter.unsubscribe();
    }

    /**
     * The plans of the course set, in the order the tabs' "course_index" counts them.
     */
    public List<CourseProject> getCourseProjects() {
        return mCourseProjects;
    }

    /**
     * 32: the user's courses changed (joined, bought, redeemed); 1: a task tapped in the catalog tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        // an event left from before this screen: the screen loads the state itself
        if (mPresenter == null) {
            return;
        }
        // Type 32 asks the presenter to redisplay the member state. Type 1 must carry a
        // CourseTaskBean as its body, whose id becomes the cover's trial task. All other types are
        // ignored.
        if (messageEvent.getType() == 32) {
            mPresenter.displayMemberState();
        } else if (messageEvent.getType() == 1) {
            mPresenter.initTrialTaskInCover(((CourseTaskBean) messageEvent.getMessageBody()).id);
        }
    }

    /**
     * Handles clicks by view id; ids that are not listed do nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_share) {
            // Nothing is shared before setCourseSet has run.
            if (mCourseSet != null) {
                // The shared text is the title, a space, then the app host followed by
                // "/course_set/" and the id, so a set with id 12 ends in "/course_set/12".
                Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, mCourseSet.title + " " + WeldemexApp.app.host + "/course_set/" + mCourseSet.id);
                startActivity(Intent.createChooser(share, getString(R.string.course_share)));
            }
        } else if (id == R.id.tv_trial_learn) {
            // Only type "audio" goes to the audio trial; any other type, including null, goes to
            // the video trial.
            if ("audio".equals(mTrialTask.type)) {
                mPresenter.onPlayAudioTrial(mTrialTask);
            } else {
                mPresenter.onPlayVideoTrial(mTrialTask);
            }
        } else if (id == R.id.consult_layout) {
            mPresenter.consult();
        } else if (id == R.id.ll_favorite) {
            if (mFavorite) {
                mPresenter.cancelCollectCourseSet();
            } else {
                mPresenter.collectCourseSet();
            }
        } else if (id == R.id.tv_join) {
            // Whatever label setLearnButtonText gave the join button, a tap always calls buy().
            mPresenter.buy();
        }
    }

    @Override
    public void setLearnButtonText(boolean isMember) {
        tvJoin.setText(isMember ? R.string.course_start_learn : R.string.course_join);
    }

    @Override
    public void showProcessDialog(boolean show) {
        // Hiding dismisses only the last dialog shown, and does nothing if no dialog was shown.
        if (show) {
            mProcessDialog = LoadDialog.create(this);
            mProcessDialog.show();
        } else if (mProcessDialog != null) {
            mProcessDialog.dismiss();
        }
    }

    @Override
    public void showToast(int type, String message) {
        // The type argument is not used; only the message is shown.
        showToast(message);
    }

    @Override
    public void launchLoginActivity() {
        CoreEngine.create(this).runNormalPlugin("LoginActivity", this, null);
    }

    @Override
    public void launchConfirmOrderActivity(CourseProject courseProject) {
        ConfirmOrderActivity.launch(this, courseProject.id, "course");
    }

    @Override
    public void setCourseSet(CourseSet courseSet) {
        mCourseSet = courseSet;
        toolbarLayout.setTitle(courseSet.title);
        // Without a middle cover URL, the background keeps whatever it already shows.
        if (courseSet.cover != null && !TextUtils.isEmpty(courseSet.cover.middle)) {
            GlideApp.with(this).load(courseSet.cover.middle).into(ivBackground);
        }
    }

    @Override
    public void showFragments(String[] titleArray, String[] fragmentNameArray, CourseSet courseSet, List<CourseProject> projectList, int position) {
        // The list is stored before the adapter exists, so fragments made by getItem can find
        // their plan.
        mCourseProjects = projectList;
        // With this behaviour, only the visible tab's fragment is resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int index) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("course_set", courseSet);
                // Every tab gets the same course_index, the chosen plan's position, not the tab's
                // own index.
                bundle.putInt("course_index", position);
                // Each tab's fragment is made by class name from fragmentNameArray, so titleArray
                // must be at least as long as that array.
                return Fragment.instantiate(CourseSetActivity.this, fragmentNameArray[index], bundle);
            }

            @Override
            public int getCount() {
                return fragmentNameArray.length;
            }

            @Override
            public CharSequence getPageTitle(int index) {
                return titleArray[index];
            }
        });
        tabs.setViewPager(viewPager);
    }

    @Override
    public void setDialogData(List<CourseProject> projectList) {
        // Updates the plans without rebuilding the tabs, so fragments that already exist keep the
        // plan they read.
        mCourseProjects = projectList;
    }

    @Override
    public void showPlanDialog(List<CourseProject> projectList, List<VipLevel> vipLevel, CourseSet courseSet) {
        // Each row is the plan's title, two spaces, then its price text. Choosing row which
        // switches to that plan's id.
        String[] plans = new String[projectList.size()];
        for (int i = 0; i < plans.length; i++) {
            plans[i] = projectList.get(i).getTitle() + "  " + priceText(this, projectList.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.course_choose_plan)
                .setItems(plans, (dialog, which) -> mPresenter.switchCourseById(projectList.get(which).id))
                .show();
    }

    @Override
    public void showFavoriteCourseSet(boolean favorite) {
        showFavorite(favorite);
        // Used after a favourite toggle. It updates the icon and text like showFavorite, then also
        // confirms the change with a message.
        showToast(favorite ? R.string.course_favorited : R.string.course_favorite_cancel);
    }

    @Override
    public void launchCourseProjectActivity(int courseProjectId) {
        CourseProjectActivity.launch(this, courseProjectId);
    }

    @Override
    public void launchChatActivity(Teacher teacher) {
        Bundle bundle = new Bundle();
        // The chat screen gets the teacher's nickname, id and avatar under these keys.
        bundle.putString("from_name", teacher.nickname);
        bundle.putInt("from_id", teacher.id);
        bundle.putString("head_image_url", teacher.avatar);
        CoreEngine.create(this).runNormalPluginWithBundle("ImChatActivity", this, bundle);
    }

    @Override
    public void showLoadView(boolean visibility) {
        pageLoading.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initTrialTask(CourseTaskBean courseTaskBean) {
        mTrialTask = courseTaskBean;
        tvLatestTaskTitle.setText(courseTaskBean.title);
    }

    @Override
    public void setTrialLayoutVisible(boolean visible) {
        rlPlayLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void playTrialVideo(CourseTaskBean task, LessonItemBean lesson) {
        // The player is added once and fills the media layout. Later calls reuse it and only
        // change its source.
        if (mTrialPlayer == null) {
            mTrialPlayer = new VideoView(this);
            rlMediaLayout.addView(mTrialPlayer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The trial prompt is hidden while the player runs.
        setTrialLayoutVisible(false);
        mTrialPlayer.setVideoURI(Uri.parse(lesson.mediaUri));
        mTrialPlayer.start();
    }

    /**
     * The player plays the sound of an audio task as well.
     */
    @Override
    public void playTrialAudio(CourseTaskBean task, LessonItemBean lesson) {
        // Audio and video trials share one player.
        playTrialVideo(task, lesson);
    }

    @Override
    public void showFavorite(boolean isFavorite) {
        mFavorite = isFavorite;
        // The icon and the label each switch between their favourited and unfavourited strings.
        tvFavorite.setText(isFavorite ? R.string.course_favorited_icon : R.string.course_favorite_icon);
        tvFavoriteText.setText(isFavorite ? R.string.course_favorited : R.string.course_favorite);
    }

    @Override
    public void showDiscountInfo(String discountName, long leftTime) {
        llLimitActivities.setVisibility(View.VISIBLE);
        discountActivityName.setText(discountName);
        // leftTime is in milliseconds and is cut down to whole hours, then split into days and
        // hours. For example, 129600000 ms gives 36 hours, shown as 1 day and 12 hours; minutes
        // are dropped.
        long hours = leftTime / 3600000;
        discountActivityTime.setText(getString(R.string.course_discount_left, hours / 24, hours % 24));
    }

    /**
     * "免费", or the price, with the VIP level that learns the plan free.
     */
    static String priceText(Context context, CourseProject project) {
        // A missing price2, or a price of exactly 0, shows as free. The VIP text is added only
        // when vipLevel is set. CourseIntroduceFragment uses the same text for its price line.
        String price = project.price2 == null || project.price2.getPrice() == 0 ? context.getString(R.string.course_free)
                : context.getString(R.string.course_price, project.price2.getPrice());
        return project.vipLevel == null ? price : price + context.getString(R.string.course_vip_free, project.vipLevel.name);
    }
}
