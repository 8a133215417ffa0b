/*
 * Shows the whole catalog of a course as one flat list, with units as headers over their tasks,
 * plus the learner's progress when the learner has joined. onViewCreated reads the course from the
 * arguments, wires the list, the row clicks and the progress dialog, then calls load(). load()
 * fetches the course items, types each row as a unit or a lesson, and hands them to the shared
 * CourseTaskGammaAdapter. For a joined learner it also fetches the progress. Sticky bus events
 * reach the list afterwards: type 6 highlights a task again, and type 4 reloads the list and the
 * progress.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseLearningProgress;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.biz.service.course.CourseServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.user.UserServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.course.CourseProjectFragmentListener;
import com.weldemex.kuozhi.clean.module.course.dialog.LearnCourseProgressDialog;
import com.weldemex.kuozhi.clean.module.course.task.catalog.adapter.CourseTaskGammaAdapter;
import com.weldemex.kuozhi.clean.module.course.task.catalog.bean.CourseItemType;
import com.weldemex.kuozhi.clean.utils.ItemClickSupport;
import com.weldemex.kuozhi.clean.utils.biz.CourseTaskUtils;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.clean.widget.ESProgressBar;
import com.weldemex.kuozhi.v3.WeldemexApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

import butterknife.ButterKnife;

/**
 * The catalog of a school older than the chapter-strip one (CompatibleUtils TASKGAMMA_SUPPORT): one
 * list of the course's items, its chapters, units and lessons heading their tasks, with the
 * learner's progress. A task is opened as in the newer catalog (MessageEvent 1).
 */
public class CourseTasksFragment extends BaseFragment<BasePresenter> implements CourseProjectFragmentListener {
    RecyclerView rvTasks;
    View mCourseProgressBar;
    ESProgressBar mLearnProgressRate;
    ESNewIconView mCourseProgressInfo;

    private CourseProject mCourseProject;
    private CourseTaskGammaAdapter mAdapter;
    /**
     * Stays null until the progress request succeeds, and that request is made only for a joined
     * learner.
     */
    private CourseLearningProgress mProgress;

    /**
     * The course arrives in the fragment's arguments as a Serializable under this key, which
     * onViewCreated reads back.
     */
    @Override
    public String getBundleKey() {
        return "course_project";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_tasks, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // load() needs the course's id, so the arguments must carry the course before the view is
        // created.
        mCourseProject = (CourseProject) getArguments().getSerializable(getBundleKey());
        mAdapter = new CourseTaskGammaAdapter(getActivity());
        rvTasks.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvTasks.setAdapter(mAdapter);
        // Rows without a task, that is units, ignore clicks. A locked task opens only if it is
        // free (isFree 1) or open to trial: lock true with isFree 0 and no trial shows the lock
        // toast. Any other task is highlighted and posted as MessageEvent type 1.
        ItemClickSupport.addTo(rvTasks).setOnItemClickListener((recyclerView, position, v) -> {
            CourseItemBean item = mAdapter.getItem(position);
            if (item == null || item.task == null) {
                return;
            }
            if (item.task.lock && item.task.isFree != 1 && !CourseTaskUtils.isTryLookable(item.task, isJoin(), mCourseProject)) {
                showToast(getString(R.string.task_lock));
                return;
            }
            mAdapter.setCurrentClickItem(item.task);
            EventBus.getDefault().post(new MessageEvent<>(item.task, 1));
        });
        // The dialog gets whatever mProgress holds at click time, which is null before the
        // progress has loaded.
        mCourseProgressInfo.setOnClickListener(v -> LearnCourseProgressDialog.newInstance(mProgress, mCourseProject)
                .show(getChildFragmentManager(), "LearnCourseProgressDialog"));
        load();
    }

    /**
     * Read from the hosting activity on each call. It is false when the fragment sits in any other
     * activity.
     */
    private boolean isJoin() {
        return getActivity() instanceof CourseProjectActivity && ((CourseProjectActivity) getActivity()).isJoin();
    }

    private void load() {
        new CourseServiceImpl().getCourseItems(mCourseProject.id, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<List<CourseItemBean>>() {
                    @Override
                    public void onNext(List<CourseItemBean> items) {
                        // CourseItemBean.newCourseItems turns the fetched items into the rows that
                        // are shown, and these rows, not the raw items, get typed and displayed.
                        List<CourseItemBean> rows = CourseItemBean.newCourseItems(items);
                        for (CourseItemBean row : rows) {
                            // A row without a task becomes UNIT and all others become LESSON. The
                            // adapter treats every row that is not UNIT as a task row.
                            row.type = (row.task == null ? CourseItemType.UNIT : CourseItemType.LESSON).toString();
                        }
                        // The join flag goes to the adapter with the rows, so lock and label rules
                        // use the same membership as the click check.
                        mAdapter.setData(rows, mCourseProject, isJoin());
                    }
                });
        // A learner who has not joined gets no progress request, so the progress bar keeps the
        // visibility its layout gives it.
        if (!isJoin()) {
            return;
        }
        new UserServiceImpl().getMyCourseLearningProgress(mCourseProject.id, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<CourseLearningProgress>() {
                    @Override
                    public void onNext(CourseLearningProgress progress) {
                        mProgress = progress;
                        mCourseProgressBar.setVisibility(View.VISIBLE);
                        // The percentage is rounded for the bar: 45.5 becomes 46 and 45.4 becomes
                        // 45.
                        mLearnProgressRate.setProgress(Math.round(progress.progress));
                    }
                });
    }

    /**
     * 6: the task the learner comes back from is marked.
     */
    @Override
    @Subscribe(sticky = true)
    public void onReceiveMessage(MessageEvent event) {
        // A type 6 event delivered before the adapter exists is left sticky. Once handled, it is
        // removed so it is not delivered again.
        if (event.getType() == 6 && mAdapter != null) {
            mAdapter.setCurrentClickItem((CourseTaskBean) event.getMessageBody());
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * 4: a task was finished: the catalog and the progress load again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onFinishTask(MessageEvent event) {
        // Reloading fetches both the rows and, for a joined learner, the progress. As with type 6,
        // the sticky event is removed only after it has been handled.
        if (event.getType() == 4 && mAdapter != null) {
            load();
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
