/*
 * Shows a course's task catalogue as two linked lists: a horizontal strip of section headers and a
 * vertical list of the task rows under the selected header. The presenter created in onViewCreated
 * delivers a header-to-rows map through showCourseTasks, and the map's keys are copied into
 * mCourseItemKeys so that one header position indexes both the strip and the map. Header snaps,
 * header clicks, task clicks and EventBus messages all update mCurrentHeaderPosition,
 * mLearnHeaderPosition and mLearnTaskPosition. setBackViewVisibility compares these with the
 * visible task range and posts message 34 or 35. onCreate must run before onViewCreated, because
 * the presenter is built from mCourseProject.id.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.course.CourseProjectFragmentListener;
import com.weldemex.kuozhi.clean.module.course.dialog.LearnCourseProgressDialog;
import com.weldemex.kuozhi.clean.module.course.task.catalog.adapter.CourseTaskGammaAdapter;
import com.weldemex.kuozhi.clean.module.course.task.catalog.adapter.CourseTaskHeaderAdapter;
import com.weldemex.kuozhi.clean.module.course.task.catalog.bean.CourseItemType;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.utils.FixedForAppBarLayoutManager;
import com.weldemex.kuozhi.clean.utils.ItemClickSupport;
import com.weldemex.kuozhi.clean.utils.biz.CourseTaskUtils;
import com.weldemex.kuozhi.clean.utils.biz.TrackCustomEvent;
import com.weldemex.kuozhi.clean.utils.gravitysnaphelper.GravitySnapHelper;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.clean.widget.ESProgressBar;
import com.weldemex.kuozhi.clean.widget.StickyHeaderDecoration;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import utils.ConvertUtils;

public class CourseTasksGammaFragment extends BaseFragment<CourseTasksGammaContract.Presenter> implements CourseTasksGammaContract.View, CourseProjectFragmentListener, TaskFragmentAllocation {

    @BindView(R.id.rv_header)
    RecyclerView rvHeader;
    @BindView(R.id.rv_tasks)
    RecyclerView rvTasks;
    @BindView(R.id.rl_course_progress)
    View rlCourseProgress;
    @BindView(R.id.pb_learn_progress)
    ESProgressBar pbLearnProgressRate;
    @BindView(R.id.icon_progress_info)
    ESNewIconView btnCourseInfo;

    /**
     * First and last visible task rows, refreshed by getVisibleItemPosition just before
     * setBackViewVisibility compares them with mLearnTaskPosition.
     */
    private int mFirstPosition;

    private int mLastPosition;

    /**
     * Header whose rows the task list is showing now.
     */
    private int mCurrentHeaderPosition;

    /**
     * Header and row of the task last opened or located; scrollToBackStudyTask brings the list
     * back to this pair.
     */
    private int mLearnHeaderPosition;

    private int mLearnTaskPosition;

    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    private CourseProject mCourseProject;

    private List<CourseItemBean> mTaskItems;

    private CourseTaskHeaderAdapter mHeaderItemAdapter;

    private CourseTaskGammaAdapter mCourseTaskAdapter;

    private FixedForAppBarLayoutManager mTaskLayoutManager;

    private GravitySnapHelper mGravitySnapHelper;

    private SkeletonScreen mHeaderSkeletonScreen, mTaskSkeletonScreen;

    /**
     * Header item to its rows; mCourseItemKeys is rebuilt from this map's iteration order, so key
     * i there is header position i here. showCourseTasks replaces this reference with the
     * presenter's map.
     */
    private Map<CourseItemBean, List<CourseItemBean>> mCourseItems = new LinkedHashMap<>();

    private List<CourseItemBean> mCourseItemKeys = new ArrayList<>();

    /**
     * Stays null until showLearnProgress runs, and while it is null the progress icon only records
     * the click.
     */
    private CourseLearningProgress mLearningProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The project comes from the arguments under getBundleKey(); when it is absent,
        // course_index picks one from the hosting CourseSetActivity, so in that case the host must
        // be that activity.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCourseProject = (CourseProject) bundle.getSerializable(getBundleKey());
            mTaskItems = (List<CourseItemBean>) bundle.getSerializable("tasks");
            if (mCourseProject == null) {
                int index = bundle.getInt("course_index");
                CourseSetActivity courseSetActivity = (CourseSetActivity) getActivity();
                mCourseProject = courseSetActivity.getCourseProjects().get(index);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_course_tasks_gamma, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        // Views and listeners are set up before the presenter subscribes, so a result delivered
        // during subscribe finds the adapters and skeletons in place.
        initView();
        initEvent();
        mPresenter = new CourseTasksGammaPresenter(this, mCourseProject.id, isJoin(), mTaskItems);
        mPresenter.subscribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the subscribe in onViewCreated and with any resubscribe made for message 29.
        mPresenter.unsubscribe();
    }

    private void initView() {
        mHeaderItemAdapter = new CourseTaskHeaderAdapter(getContext());
        LinearLayoutManager headerLayoutManager = new LinearLayoutManager(getActivity());
        headerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvHeader.setLayoutManager(headerLayoutManager);
        mCourseTaskAdapter = new CourseTaskGammaAdapter(getActivity());
        mTaskLayoutManager = new FixedForAppBarLayoutManager(getActivity());
        rvTasks.setLayoutManager(mTaskLayoutManager);
        rvTasks.addItemDecoration(new StickyHeaderDecoration(mCourseTaskAdapter));

        // Skeleton placeholders cover both lists until showCourseTasks hides them; the header
        // strip shows five placeholder items.
        mHeaderSkeletonScreen = Skeleton.bind(rvHeader)
                .adapter(mHeaderItemAdapter)
                .count(5)
                .load(R.layout.item_skeleton_task_header)
                .show();

        mTaskSkeletonScreen = Skeleton.bind(rvTasks)
                .adapter(mCourseTaskAdapter)
                .load(R.layout.item_skeleton_task_item)
                .show();
        // Inside CourseSetActivity the task list gets a 50dp bottom margin; the cast requires
        // rvTasks to have RelativeLayout parameters.
        if (getActivity() instanceof CourseSetActivity) {
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) rvTasks.getLayoutParams();
            lParams.setMargins(0, 0, 0, ConvertUtils.dp2px(50));
            rvTasks.setLayoutParams(lParams);
        }
    }

    private void initEvent() {

        // Runs when the header strip snaps to a start-aligned item; the size check ignores
        // positions that have no header, such as before data arrives, and no extra smooth scroll
        // is started.
        mGravitySnapHelper = new GravitySnapHelper(Gravity.START, true, headerPosition -> {
            if (mCourseItems.size() > headerPosition) {
                selectHeaderAndShowTaskData(headerPosition, false);
                mCurrentHeaderPosition = headerPosition;
                setBackViewVisibility();
            }
        });
        mGravitySnapHelper.attachToRecyclerView(rvHeader);
        mHeaderItemAdapter.setOnItemClickListener((holder, headerPosition) -> {
            selectHeaderAndShowTaskData(headerPosition, true);
            mCurrentHeaderPosition = headerPosition;
            setBackViewVisibility();
        });

        // Every scroll recomputes whether the learning task is on screen; isShown skips this while
        // the list is hidden.
        rvTasks.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.isShown()) {
                    setBackViewVisibility();
                }
            }
        });

        btnCourseInfo.setOnClickListener(v -> {
            new TrackCustomEvent.Builder().setContext(getActivity()).setEvent("course_progress_click").build().track();
            if (mLearningProgress != null) {
                LearnCourseProgressDialog learnCourseProgressDialog = LearnCourseProgressDialog.newInstance(mLearningProgress, mCourseProject);
                learnCourseProgressDialog.show(getActivity().getSupportFragmentManager(), "LearnCourseProgressDialog");
            }
        });

        // Negative positions are ignored.
        ItemClickSupport.addTo(rvTasks).setOnItemClickListener((recyclerView, position, v) -> {
            if (position < 0) {
                return;
            }
            int type = mCourseTaskAdapter.getItemViewType(position);
            // view type 2 is a task row
            if (type == 2) {
                CourseItemBean itemBean = mCourseTaskAdapter.getItem(position);
                if (itemBean == null) {
                    return;
                }
                // A locked task opens only when isFree is 1 or CourseTaskUtils allows a trial
                // view; otherwise a toast shows the lock message.
                if (itemBean.task.lock &&
                        itemBean.task.isFree != 1 &&
                        !CourseTaskUtils.isTryLookable(itemBean.task, isJoin(), mCourseProject)) {
                    showToast(getString(R.string.task_lock));
                    return;
                }

                new TrackCustomEvent.Builder().setContext(getActivity()).setEvent("course_task_click").build().track();
                // The clicked task becomes the learning position under the current header, then
                // message 1 sends the task out over EventBus.
                mLearnTaskPosition = mCourseTaskAdapter.setCurrentClickItem(itemBean.task);
                mLearnHeaderPosition = mCurrentHeaderPosition;
                setBackViewVisibility();
                EventBus.getDefault().post(new MessageEvent<>(itemBean.task, 1));
            }
        });
    }

    @Override
    public String getBundleKey() {
        return "course_project";
    }

    /**
     * False unless hosted by CourseProjectActivity, so under any other host the tasks are treated
     * as not joined.
     */
    private boolean isJoin() {
        if (getActivity() != null && getActivity() instanceof CourseProjectActivity) {
            return ((CourseProjectActivity) getActivity()).isJoin();
        }
        return false;
    }

    @Override
    public void showCourseTasks(Map<CourseItemBean, List<CourseItemBean>> items, boolean hasNextCourse) {
        mCourseItemKeys.clear();
        mCourseItems.clear();
        mCourseItems = items;
        mHeaderItemAdapter.clearAllItem();
        // count holds the non-UNIT rows of the first header that has any; once it is positive,
        // later headers are only added, not counted. Example: headers with 0, 3 and 2 such rows
        // leave count at 3; if every row is a UNIT, count stays 0 and the empty text is shown.
        int count = 0;
        for (Map.Entry<CourseItemBean, List<CourseItemBean>> item : mCourseItems.entrySet()) {
            mCourseItemKeys.add(item.getKey());
            mHeaderItemAdapter.addItem(item.getKey());
            if (count <= 0) {
                for (CourseItemBean task : item.getValue()) {
                    if (!CourseItemType.UNIT.toString().equals(task.type)) {
                        count++;
                    }
                }
            }
        }
        if (count == 0) {
            rvHeader.setVisibility(View.GONE);
            rvTasks.setVisibility(View.GONE);
            tvEmpty.setText(getString(R.string.empty_course_tasks));
        } else {
            // The strip shows only when at least one header key has isExist equal to 1.
            rvHeader.setVisibility(count > 0 && isExistUnitOrChapter(items) ? View.VISIBLE : View.GONE);
            rvTasks.setVisibility(View.VISIBLE);
        }

        mHeaderSkeletonScreen.hide();
        mTaskSkeletonScreen.hide();

        // Opens the learning header, 0 until a task has been located, and scrolls the strip to it.
        selectHeaderAndShowTaskData(mLearnHeaderPosition, true);
    }

    @Override
    public void showNextTaskOnCover(CourseTaskBean courseTaskBean, boolean exeTask) {
        // Keys 0 and 1 carry the task and the exeTask flag together in one message of type 2.
        SparseArray<Object> sparseArray = new SparseArray<>();
        sparseArray.put(0, courseTaskBean);
        sparseArray.put(1, exeTask);
        MessageEvent<SparseArray<Object>> msg = new MessageEvent<>(sparseArray, 2);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void showLearnProgress(CourseLearningProgress learningProgress) {
        rlCourseProgress.setVisibility(View.VISIBLE);
        // The progress is rounded to an int and applied through the bar's post, so it is set on a
        // later pass of the UI message queue.
        pbLearnProgressRate.post(() -> pbLearnProgressRate.setProgress(Math.round(learningProgress.progress)));
        this.mLearningProgress = learningProgress;
    }

    @Override
    public void setTaskLocation(int headerPosition, CourseTaskBean task) {
        // Changes header only when the task lies under another one, moving both the current and
        // the learning header, then marks the task row and jumps the list to it.
        if (headerPosition != mCurrentHeaderPosition) {
            selectHeaderAndShowTaskData(headerPosition, true);
            mCurrentHeaderPosition = headerPosition;
            mLearnHeaderPosition = headerPosition;
        }
        int itemPosition = mCourseTaskAdapter.setCurrentClickItem(task);
        mLearnTaskPosition = itemPosition;
        rvTasks.scrollToPosition(itemPosition);
    }

    @Override
    public void finishTask(CourseTaskBean task) {
        // The presenter receives the whole header-to-rows map together with the finished task.
        mPresenter.getNextTaskLocation(mCourseItems, task);
    }

    @Override
    @Subscribe(sticky = true)
    public void onReceiveMessage(MessageEvent event) {
        // Types 6 and 29 are removed from the sticky store once handled, so they are not delivered
        // again to a later subscriber.
        switch (event.getType()) {
            case 6:
                // Type 6 records the task as the learning position; before initView
                // mCourseTaskAdapter is null, and then only the header is stored.
                mLearnHeaderPosition = getHeaderPosition((CourseTaskBean) event.getMessageBody());
                if (mCourseTaskAdapter != null) {
                    mLearnTaskPosition = mCourseTaskAdapter.
                            setCurrentClickItem((CourseTaskBean) event.getMessageBody());
                }
                EventBus.getDefault().removeStickyEvent(event);
                break;
            case 7:
                mPresenter.getNextTaskLocation(mCourseItems, (CourseTaskBean) event.getMessageBody());
                break;
            // Type 29 switches to another project, resets both header positions to 0 and
            // resubscribes the presenter so the catalogue reloads.
            case 29:
                mCourseProject = (CourseProject) event.getMessageBody();
                mLearnHeaderPosition = 0;
                mCurrentHeaderPosition = 0;
                mPresenter.setCourseProject(mCourseProject.id);
                mPresenter.subscribe();
                EventBus.getDefault().removeStickyEvent(event);
                break;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFinishTask(MessageEvent event) {
        switch (event.getType()) {
            // Type 4 asks the presenter to refresh the lesson status of the task rows.
            case 4:
                mPresenter.updateCourseTaskItemWithLessonStatus();
                //已完成学习，刷新课程进度
                mPresenter.updateCourseProgress();
                EventBus.getDefault().removeStickyEvent(event);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackStudy(MessageEvent event) {
        // Type 36 scrolls back to the learning task; type 33 only recomputes whether to post 34 or
        // 35.
        if (event.getType() == 36) {
            scrollToBackStudyTask();
        } else if (event.getType() == 33) {
            setBackViewVisibility();
        }
    }

    private boolean isExistUnitOrChapter(Map<CourseItemBean, List<CourseItemBean>> items) {
        // Returns true at the first header key whose isExist is 1; an empty map gives false.
        if (items.size() > 0) {
            for (Map.Entry<CourseItemBean, List<CourseItemBean>> entry : items.entrySet()) {
                if (entry.getKey().isExist == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the index of the first header whose rows hold a task with the same id; with no match
     * the loop runs out and the result equals the header count.
     */
    private int getHeaderPosition(CourseTaskBean task) {
        CourseItemBean matchTask = null;
        int position = 0;
        for (Map.Entry<CourseItemBean, List<CourseItemBean>> entry : mCourseItems.entrySet()) {
            for (CourseItemBean courseTaskBean : entry.getValue()) {
                // Rows without a task are skipped.
                if (courseTaskBean.task != null &&
                        courseTaskBean.task.id == task.id) {
                    matchTask = courseTaskBean;
                    break;
                }
            }
            if (matchTask != null) {
                break;
            }
            position++;
        }
        return position;
    }

    private void scrollToBackStudyTask() {
        // The learning header is restored first, so the adapter holds the rows that
        // mLearnTaskPosition indexes.
        if (mCurrentHeaderPosition != mLearnHeaderPosition) {
            selectHeaderAndShowTaskData(mLearnHeaderPosition, true);
            mCurrentHeaderPosition = mLearnHeaderPosition;
        }

        // SNAP_TO_START brings the target row to the top of the list.
        LinearSmoothScroller mScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // Targets the row above the learning task: a task at row 5 puts row 4 at the top, while
        // row 0 stays 0.
        mScroller.setTargetPosition(mLearnTaskPosition > 0 ? mLearnTaskPosition - 1 : mLearnTaskPosition);
        rvTasks.getLayoutManager().startSmoothScroll(mScroller);
    }

    private void selectHeaderAndShowTaskData(int headerPosition, boolean smoothScroll) {
        // Does nothing before data arrives; otherwise headerPosition must be below
        // mCourseItemKeys.size(), since get throws for any larger index. It loads that header's
        // rows, highlights the header and, when smoothScroll is set, moves the strip to it.
        if (mCourseItems.size() > 0) {
            mCourseTaskAdapter.setData(mCourseItems.get(mCourseItemKeys.get(headerPosition)),
                    mCourseProject, isJoin());
            mHeaderItemAdapter.setSelectItem(headerPosition);
            if (smoothScroll) {
                mGravitySnapHelper.smoothScrollToPosition(headerPosition);
            }
        }
    }

    /**
     * Posts 35 only when the learning header is shown and its row lies within the visible range.
     * Example: with rows 3 to 9 visible, a task at 7 posts 35 and one at 12 posts 34. Nothing is
     * posted while no data is loaded.
     */
    private void setBackViewVisibility() {
        if (mCourseItems.size() > 0) {
            getVisibleItemPosition();
            if (mCurrentHeaderPosition != mLearnHeaderPosition) {
                EventBus.getDefault().post(new MessageEvent<>(34));
            } else if (mFirstPosition <= mLearnTaskPosition &&
                    mLearnTaskPosition <= mLastPosition) {
                EventBus.getDefault().post(new MessageEvent<>(35));
            } else {
                EventBus.getDefault().post(new MessageEvent<>(34));
            }
        }
    }

    /**
     * Leaves the previous values in place while the layout manager is not yet created.
     */
    private void getVisibleItemPosition() {
        if (mTaskLayoutManager != null) {
            mFirstPosition = mTaskLayoutManager.findFirstVisibleItemPosition();
            mLastPosition = mTaskLayoutManager.findLastVisibleItemPosition();
        }
    }
}
