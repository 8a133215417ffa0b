/*
 * Shows one course plan, whose id comes from the intent. A CourseProjectPresenter is made in
 * onCreate, and the contract methods showLoadView, showCourseProject, showFragments, startLive and
 * showTaskMedia display what it supplies. The catalog and this screen talk through EventBus
 * MessageEvents of types 1, 2, 4, 7, 34, 35 and 36. openTask is the single entry for opening a
 * task: it makes the task the latest, rebuilds the finish helper and removes any video or page
 * shown before. Then it either launches a screen for the task type or hands LIVE, VIDEO, DOC and
 * TEXT tasks to the presenter. At most one task fragment exists at a time, under the tag
 * TASK_FRAGMENT.
 */
package com.weldemex.kuozhi.clean.module.course;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.push.RedirectBody;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.module.course.download.DownloadSelectActivity;
import com.weldemex.kuozhi.clean.module.course.task.catalog.bean.TaskType;
import com.weldemex.kuozhi.clean.module.course.task.menu.question.TaskQuestionActivity;
import com.weldemex.kuozhi.clean.module.course.task.audio.document.AudioDocumentActivity;
import com.weldemex.kuozhi.clean.module.thread.list.ThreadListActivity;
import com.weldemex.kuozhi.clean.module.course.task.menu.rate.ReviewActivity;
import com.weldemex.kuozhi.clean.module.course.tasks.testpaper.TestpaperActivity;
import com.weldemex.kuozhi.clean.module.course.tasks.doc.DocumentLessonFragment;
import com.weldemex.kuozhi.clean.module.course.tasks.download.MaterialLessonActivity;
import com.weldemex.kuozhi.clean.module.course.tasks.ppt.PPTLessonActivity;
import com.weldemex.kuozhi.clean.module.course.tasks.text.TextLessonFragment;
import com.weldemex.kuozhi.clean.module.course.tasks.video.VideoTaskFragment;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.module.main.news.im.FriendSelectActivity;
import com.weldemex.kuozhi.clean.plugin.appview.AthenaLivePlayerAction;
import com.weldemex.kuozhi.clean.plugin.appview.BaijiayunPlayerAction;
import com.weldemex.kuozhi.clean.plugin.appview.ESLivePlayerAction;
import com.weldemex.kuozhi.clean.plugin.appview.ZalreRexLivePlayerAction;
import com.weldemex.kuozhi.clean.utils.biz.LiveTaskTimeOnPageHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishHelper;
import com.weldemex.kuozhi.clean.widget.CourseMenuButton;
import com.weldemex.kuozhi.clean.widget.ESContentLoadingLayout;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.view.ScrollableAppBarLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import utils.GlideApp;

/**
 * A learner's course (plan): its cover with the latest task and "learn now", the catalog tab, the
 * floating menu, and the task a tap opens, each type in its own screen (openTask).
 */
public class CourseProjectActivity extends BaseActivity<CourseProjectContract.Presenter> implements CourseProjectContract.View {
    /**
     * Extra key for the plan id, read in onCreate and by the download menu. A missing extra gives
     * 0.
     */
    private static final String COURSE_PROJECT_ID = "course_project_id";
    /**
     * Tag of the single task-media slot. showTaskMedia adds a fragment under it and closeTask
     * finds it again.
     */
    private static final String TASK_FRAGMENT = "task";

    ImageView ivCourseCover;
    FrameLayout flTaskContainer;
    TextView tvLatestTaskTitle;
    TextView tvImmediateLearn;
    RelativeLayout mPlayLayout;
    RelativeLayout rlLiveReplaysPanel;
    LinearLayout llLiveReplaysSelect;
    ESNewIconView ivBack;
    TextView tvFinishTask;
    ESNewIconView iconAudioMode;
    ESNewIconView iconDoc;
    ESNewIconView iconMore;
    Toolbar toolbar;
    TabLayout tlTask;
    View line;
    ViewPager viewPager;
    LinearLayout llFragmentsLayout;
    ESContentLoadingLayout loading;
    ScrollableAppBarLayout appBarLayout;
    CollapsingToolbarLayout toolbarLayout;
    LinearLayout llBackStudy;
    View viewSkeleton;
    FloatingActionButton fbMenu;
    View rlBottomMenuLayout;
    CourseMenuButton btnQuestion;
    View brnCourseDiscuss;

    /**
     * Package-visible: CourseProjectTaskFinishHelper reads the course from it.
     */
    CourseProjectContract.Presenter mPresenter;
    /**
     * The task of the latest-task bar: the next one to learn, or the one opened last.
     */
    private CourseTaskBean mLatestTask;
    /**
     * Rebuilt by each openTask, so finish always refers to the task opened last. It is null until
     * the first task is opened.
     */
    private TaskFinishHelper mTaskFinishHelper;

    public static void launch(Context context, int courseProjectId) {
        context.startActivity(new Intent(context, CourseProjectActivity.class).putExtra(COURSE_PROJECT_ID, courseProjectId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate registers with EventBus before mPresenter exists. Sticky events delivered
        // at that moment meet the null guard in onReceiveStickyMessage.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_project);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(v -> finish());
        tvImmediateLearn.setOnClickListener(v -> {
            // Announces the latest task as type 7, then opens it exactly as a catalog tap would.
            EventBus.getDefault().post(new MessageEvent<>(mLatestTask, 7));
            openTask(mLatestTask);
        });
        // Plan id 0 is passed when the extra is missing.
        mPresenter = new CourseProjectPresenter(this, getIntent().getIntExtra(COURSE_PROJECT_ID, 0));
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with subscribe in onCreate: the presenter's end-of-life call.
        mPresenter.unsubscribe();
    }

    public boolean isJoin() {
        return mPresenter.isJoin();
    }

    /**
     * 1: a task tapped in the catalog; 2: the next task to learn ({0: task, 1: whether the catalog
     * holds it}); 4: a task finished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        // an event left from before this screen: the screen loads its state itself
        if (mPresenter == null || mPresenter.getCourseProject() == null) {
            return;
        }
        switch (messageEvent.getType()) {
            case 1:
                // a catalog of a screen above this one posts it too
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    // A screen that is not resumed ignores the tap, so only the screen on top
                    // opens the task.
                    openTask((CourseTaskBean) messageEvent.getMessageBody());
                }
                break;
            case 2:
                SparseArray<Object> next = (SparseArray<Object>) messageEvent.getMessageBody();
                // For example, {0: task, 1: false} shows the task's title but hides "learn now".
                showLatestTask((CourseTaskBean) next.get(0), (Boolean) next.get(1));
                break;
            case 4:
                CourseTaskBean task = (CourseTaskBean) messageEvent.getMessageBody();
                // The finish button is hidden only when the finished task is the one on the bar,
                // matched by id.
                if (mLatestTask != null && task != null && mLatestTask.id == task.id) {
                    tvFinishTask.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 34: the task learnt last is out of the catalog's sight, so "back to it" shows; 35: it is in
     * sight.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackStudyVisible(MessageEvent messageEvent) {
        if (messageEvent.getType() == 34) {
            llBackStudy.setVisibility(View.VISIBLE);
        } else if (messageEvent.getType() == 35) {
            llBackStudy.setVisibility(View.GONE);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.ll_back_study) {
            // Hides the bar at once instead of waiting for a 35.
            EventBus.getDefault().post(new MessageEvent<>(36));
            llBackStudy.setVisibility(View.GONE);
        } else if (v.getId() == R.id.icon_more) {
            // Passes the plan as loaded so far, which is null before the presenter has supplied
            // it.
            DownloadSelectActivity.launch(this, getIntent().getIntExtra(COURSE_PROJECT_ID, 0), mPresenter.getCourseProject());
        }
        // icon_doc (a video task's document) shows and acts with the task screens
    }

    /**
     * icon_audio: the video task playing goes on as sound, in the audio screen.
     */
    private void switchToAudio(CourseTaskBean task) {
        // Removes the video fragment and resets the bar before the audio screen takes over the
        // same task.
        closeTask();
        AudioDocumentActivity.launch(this, task, mPresenter.getCourseProject());
    }

    public void onFloatingMenuEvents(View v) {
        int id = v.getId();
        boolean open = id == R.id.floating_button;
        // Only the floating button opens the menu. Any menu choice closes it and brings the button
        // back, even before the plan has loaded.
        rlBottomMenuLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        fbMenu.setVisibility(open ? View.GONE : View.VISIBLE);
        CourseProject project = mPresenter.getCourseProject();
        // Every action below needs the plan's id, so nothing happens until it has loaded.
        if (project == null) {
            return;
        }
        if (id == R.id.btn_course_menu_question) {
            ThreadListActivity.launch(this, project.id);
        } else if (id == R.id.btn_course_menu_discuss) {
            // Discussion is tied to a task, so it needs a latest task.
            if (mLatestTask == null) {
                showToast(R.string.course_no_latest_task);
            } else {
                TaskQuestionActivity.launch(this, mLatestTask.id, project.id, mLatestTask, project);
            }
        } else if (id == R.id.btn_course_menu_rate) {
            ReviewActivity.launch(this, project.id);
        } else if (id == R.id.btn_course_menu_share) {
            // the course as a chat shows it, sent to a friend or a group beside the chooser's apps
            RedirectBody course = new RedirectBody();
            course.type = "course";
            course.id = project.id;
            course.title = project.getTitle();
            // With no cover, the chat card carries no image.
            course.image = project.courseSet.cover == null ? null : project.courseSet.cover.middle;
            // For example, plan 12 gives host + "/course/12".
            course.url = WeldemexApp.app.host + "/course/" + project.id;
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, project.getTitle() + " " + course.url);
            // The friend picker is listed first in the chooser, next to the apps that accept text.
            startActivity(Intent.createChooser(share, getString(R.string.course_share))
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{FriendSelectActivity.newIntent(this, course)}));
        } else if (id == R.id.btn_course_menu_info) {
            // "learn" is passed to the course set screen as it stands.
            CourseSetActivity.launch(this, project.courseSet.id, project.id, "learn");
        }
    }

    /**
     * Opens the task's screen by its type, one case a type. The task becomes the latest one, and
     * the toolbar's finish button marks it finished.
     */
    void openTask(CourseTaskBean task) {
        CourseProject project = mPresenter.getCourseProject();
        // Opening from here always counts as in the catalog, so "learn now" is shown for the task.
        showLatestTask(task, true);
        // Built before the switch so every task type, including ones that open other screens, gets
        // a finish button.
        bindTaskFinishHelper(task);
        // Clears the previous video or page so two tasks never share the media slot.
        closeTask();
        switch (task.type) {
            case TaskType.DISCUSS:
                TaskQuestionActivity.launch(this, task.id, project.id, task, project);
                break;
            case TaskType.LIVE:
                // The live room opens later through startLive.
                mPresenter.enterLive(task);
                break;
            case TaskType.TESTPAPER:
            case TaskType.HOMEWORK:
            // Test papers, homework and exercises share one screen.
            case TaskType.EXERCISE:
                TestpaperActivity.launch(this, project.id, task);
                break;
            case TaskType.AUDIO:
                // The remaining time goes along with the task.
                AudioDocumentActivity.launch(this, task, project, task.remainTime);
                break;
            case TaskType.DOWNLOAD:
                MaterialLessonActivity.launch(this, project.id, task, project);
                break;
            case TaskType.PPT:
                PPTLessonActivity.launch(this, task, project);
                break;
            case TaskType.VIDEO:
            case TaskType.DOC:
            case TaskType.TEXT:
                // These types need a media URL first, which showTaskMedia displays.
                mPresenter.loadTaskMedia(task);
                break;
            default:
                // Any other type opens nothing; the task still becomes the latest.
                showToast(R.string.task_type_unsupported);
        }
    }

    /**
     * The live room by its provider, one case a provider; LiveTaskTimeOnPageHelper counts the time
     * spent in it for the task.
     */
    @Override
    public void startLive(CourseTaskBean task, JsonObject liveInfo) {
        // Starts timing the task before the live room opens.
        LiveTaskTimeOnPageHelper.create(mPresenter.getCourseProject(), task);
        Bundle bundle = new Bundle();
        HashMap<String, String> info = new HashMap<>();
        // Booleans in extra go into the bundle as booleans and every other primitive as a string.
        // The info map gets every value as a string, so true becomes "true".
        for (Map.Entry<String, com.google.gson.JsonElement> entry : liveInfo.getAsJsonObject("extra").entrySet()) {
            com.google.gson.JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
            if (value.isBoolean()) {
                bundle.putBoolean(entry.getKey(), value.getAsBoolean());
            } else {
                bundle.putString(entry.getKey(), value.getAsString());
            }
            info.put(entry.getKey(), value.getAsString());
        }
        String provider = liveInfo.get("provider").getAsString();
        switch (provider) {
            case "zalrerex":
                new ZalreRexLivePlayerAction(this).invoke(bundle);
                break;
            case "baijiayun":
                new BaijiayunPlayerAction(this).invoke(bundle);
                break;
            case "athena":
            case "eslive":
                NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // True only when an active network exists and it is mobile. With no network the
                // flag is false.
                boolean isMobileNetwork = network != null && network.getType() == ConnectivityManager.TYPE_MOBILE;
                // ESLivePlayerAction is assignable to AthenaLivePlayerAction, so both providers
                // start through the same startLive(info, title, mobile) call.
                AthenaLivePlayerAction action = "athena".equals(provider) ? new AthenaLivePlayerAction(this) : new ESLivePlayerAction(this);
                action.startLive(info, mPresenter.getCourseProject().getTitle(), isMobileNetwork);
                break;
            default:
                // The timing helper has already been created even when no room opens.
                showToast(R.string.live_provider_unsupported);
        }
    }

    /**
     * A video plays in the play layout, in place of the latest task's title; a document or text
     * page fills the task container.
     */
    @Override
    public void showTaskMedia(CourseTaskBean task, String url) {
        if (TaskType.VIDEO.equals(task.type)) {
            VideoTaskFragment video = VideoTaskFragment.newInstance(mPresenter.getCourseProject().id, task, url);
            video.setOnCompletionListener(() -> {
                // Reaching the end marks only an unfinished task finished, through the helper of
                // the task opened last.
                if (!task.isFinished()) {
                    mTaskFinishHelper.stickyFinish();
                }
            });
            // The video takes the bar's place: the title and "learn now" hide, and the audio
            // switch appears for this task.
            tvLatestTaskTitle.setVisibility(View.GONE);
            tvImmediateLearn.setVisibility(View.GONE);
            iconAudioMode.setVisibility(View.VISIBLE);
            iconAudioMode.setOnClickListener(v -> switchToAudio(task));
            // commitNow adds the fragment immediately, so a closeTask right after can find it by
            // tag.
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_play_layout, video, TASK_FRAGMENT).commitNow();
        } else {
            Bundle args = new Bundle();
            // Document and text tasks both go to DocumentLessonFragment. The URL travels under
            // TextLessonFragment's CONTENT key.
            args.putString(TextLessonFragment.CONTENT, url);
            Fragment document = new DocumentLessonFragment();
            document.setArguments(args);
            flTaskContainer.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.task_container, document, TASK_FRAGMENT).commitNow();
        }
    }

    /**
     * Takes away the video or page of the task shown before.
     */
    private void closeTask() {
        // Only the fragment under the shared tag is removed. Screens launched for other types are
        // not affected.
        Fragment shown = getSupportFragmentManager().findFragmentByTag(TASK_FRAGMENT);
        if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        }
        // Restores the bar to its plain state. Visibility of "learn now" is left for
        // showLatestTask to set.
        flTaskContainer.setVisibility(View.GONE);
        iconAudioMode.setVisibility(View.GONE);
        tvLatestTaskTitle.setVisibility(View.VISIBLE);
    }

    private void showLatestTask(CourseTaskBean task, boolean inCatalog) {
        mLatestTask = task;
        // A null task hides the whole play area and leaves the title text as it was.
        mPlayLayout.setVisibility(task != null ? View.VISIBLE : View.GONE);
        if (task != null) {
            tvLatestTaskTitle.setText(task.title);
            // "learn now" shows only when the catalog holds the task.
            tvImmediateLearn.setVisibility(inCatalog ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The finish button of the task opened: CourseProjectTaskFinishHelper reloads the catalog and
     * shows the finish dialog.
     */
    private void bindTaskFinishHelper(CourseTaskBean task) {
        CourseProject project = mPresenter.getCourseProject();
        mTaskFinishHelper = new TaskFinishHelper.Builder()
                .setCourseId(project.id)
                .setCourseTask(task)
                .setType(task.type)
                .setEnableFinish(project.enableFinish)
                .setActionListener(new CourseProjectTaskFinishHelper(this, task))
                .build(this);
        // The button shows only to a member, and only for a task not yet finished.
        tvFinishTask.setVisibility(isJoin() && !task.isFinished() ? View.VISIBLE : View.GONE);
        // Uses whichever helper the latest openTask built.
        tvFinishTask.setOnClickListener(v -> mTaskFinishHelper.finish());
    }

    @Override
    public void showLoadView(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
        // The skeleton and the loading view always show and hide together.
        viewSkeleton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCourseProject(CourseProject courseProject) {
        // For example, set "Java" and plan "Basics" give the title "Java - Basics".
        toolbarLayout.setTitle(courseProject.courseSet.title + " - " + courseProject.getTitle());
        // The cover loads only when a middle image URL is present. Otherwise the layout's image
        // stays.
        if (courseProject.courseSet.cover != null && !TextUtils.isEmpty(courseProject.courseSet.cover.middle)) {
            GlideApp.with(this).load(courseProject.courseSet.cover.middle).into(ivCourseCover);
        }
    }

    @Override
    public void showFragments(List<CourseProjectEnum> modules, CourseProject courseProject, boolean isJoin) {
        CourseProjectViewPagerAdapter adapter = new CourseProjectViewPagerAdapter(this, getSupportFragmentManager(),
                modules, courseProject, null);
        viewPager.setAdapter(adapter);
        // The join state is applied after the adapter is attached to the pager.
        adapter.initJoinCourseDataSetChanged(isJoin);
        // The tabs are built from the pager's pages, so they follow the adapter's modules.
        tlTask.setupWithViewPager(viewPager);
    }
}
