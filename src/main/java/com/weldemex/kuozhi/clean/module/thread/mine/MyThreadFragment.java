/*
 * Shows the signed-in user's threads under one of two filters, threads they asked and threads they
 * answered, and keeps that list current. mCurrentType holds the chosen filter and decides which
 * presenter call every reload uses. Reloads come from four paths: the tab clicks, pull-to-refresh,
 * a push receiver and an EventBus message. Views are bound in onCreateView, then onActivityCreated
 * builds the adapter and presenter and subscribes the push receiver, so mPresenter only exists
 * from that point. Results come back through onShowMyThreads and onShowThreadsByMyPost into the
 * adapter, which also switches its title mode.
 */
package com.weldemex.kuozhi.clean.module.thread.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.bean.thread.MyThreadEntity;
import com.weldemex.kuozhi.clean.component.PushClient;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.ItemClickSupport;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MyThreadFragment extends BaseFragment<MyThreadContract.Presenter> implements MyThreadContract.View {

    /**
     * Filter codes compared against mCurrentType and the type argument of switchFilterType.
     */
    private static int ASK = 1;
    private static int ANSWER = 2;
    @BindView(R.id.rv_thread)
    RecyclerView rvThread;
    /**
     * Start offset for the loads started by the tab switch; refresh, push and event reloads
     * request from 0 instead.
     */
    int mOffset;
    @BindView(R.id.ll_thread_type)
    View llThreadType;
    @BindView(R.id.tv_thread_post)
    TextView tvThreadPost;
    @BindView(R.id.tv_thread_answer)
    TextView tvThreadAnswer;
    @BindView(R.id.xrefreshview)
    XRefreshView xrefreshview;
    /**
     * Starts on the asked filter, matching the switchFilterType(ASK) call in initData.
     */
    int mCurrentType = ASK;
    private MyThreadAdapter mMyThreadAdapter;
    private PushClient.PushReceiver mPostReceiver;
    private PushClient.PushReceiver mThreadReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mine_thread, container, false);
        ButterKnife.bind(this, view);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_thread_list));
        rvThread.addItemDecoration(itemDecoration);
        rvThread.setHasFixedSize(true);
        rvThread.setLayoutManager(new LinearLayoutManager(getActivity()));
        xrefreshview.setEmptyView(R.layout.view_mine_adapter_empty);
        xrefreshview.setPinnedTime(1000);
        xrefreshview.setMoveForHorizontal(true);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Waits 500 ms, then reloads the current filter from offset 0 with a limit of
                // 1000. stopRefresh runs right after the request is issued, not after its result,
                // which arrives later through the view callbacks.
                new Handler().postDelayed(() -> {
                    if (mCurrentType == ASK) {
                        mPresenter.loadMyThreads(0, 1000);
                    } else {
                        mPresenter.loadThreadsByMyPost(0, 1000);
                    }
                    xrefreshview.stopRefresh();
                }, 500);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initRegisterPush();
    }

    @OnClick({R.id.tv_thread_post, R.id.tv_thread_answer})
    public void onThreadTypeClick(View view) {
        // The type is recorded after the reload starts; switchFilterType does not read
        // mCurrentType. If the activity is finishing, the type still changes even though nothing
        // is loaded.
        if (view.getId() == R.id.tv_thread_post || view.getId() == R.id.tv_thread_answer) {
            if (view.getId() == R.id.tv_thread_post) {
                switchFilterType(ASK);
                mCurrentType = ASK;
            } else if (view.getId() == R.id.tv_thread_answer) {
                switchFilterType(ANSWER);
                mCurrentType = ANSWER;
            }
        }
    }

    private void initData() {
        mMyThreadAdapter = new MyThreadAdapter(getActivity());
        rvThread.setAdapter(mMyThreadAdapter);
        mPresenter = new MyThreadPresenter(this);
        switchFilterType(ASK);
        // Clicking a row opens its detail screen and then dismisses the notification tracked by
        // whichever receiver was registered; a notify id of -1 is treated as nothing to dismiss.
        ItemClickSupport.addTo(rvThread).setOnItemClickListener((recyclerView, position, v) -> {
            // getItem returns null while the adapter has no list, and the null check then skips
            // the launch.
            MyThreadEntity entity = mMyThreadAdapter.getItem(position);
            if (entity != null) {
                ThreadDetailActivity.launch(getActivity(), entity.getCourseId(), entity.getId(), "teacher");
            }
            if (mThreadReceiver != null && mThreadReceiver.getNotifyId() != -1) {
                PushClient.getInstance().clearNotification(mThreadReceiver.getNotifyId());
            }
            if (mPostReceiver != null && mPostReceiver.getNotifyId() != -1) {
                PushClient.getInstance().clearNotification(mPostReceiver.getNotifyId());
            }
        });
    }

    private void initRegisterPush() {
        User user = ApiTokenUtils.getUserInfo();
        // Teachers subscribe to new-thread pushes and everyone else to new-post pushes, so only
        // one of the two receiver fields is set. Either kind reloads the current filter from
        // offset 0 with a limit of 1000.
        if (user != null && user.isTeacher()) {
            mThreadReceiver = new PushClient.PushReceiver() {
                @Override
                public void onThreadReceive(int courseId, int threadId, String title) {
                    super.onThreadReceive(courseId, threadId, title);
                    if (mCurrentType == ASK) {
                        mPresenter.loadMyThreads(0, 1000);
                    } else {
                        mPresenter.loadThreadsByMyPost(0, 1000);
                    }
                }
            };
            mThreadReceiver.invoke(MyThreadFragment.this);
            PushClient.getInstance().subscribe(mThreadReceiver);
        } else {
            mPostReceiver = new PushClient.PushReceiver() {
                @Override
                public void onPostReceive(int courseId, int threadId, int postId, String title) {
                    super.onPostReceive(courseId, threadId, postId, title);
                    if (mCurrentType == ASK) {
                        mPresenter.loadMyThreads(0, 1000);
                    } else {
                        mPresenter.loadThreadsByMyPost(0, 1000);
                    }
                }
            };
            mPostReceiver.invoke(MyThreadFragment.this);
            PushClient.getInstance().subscribe(mPostReceiver);
        }
    }

    @Subscribe
    public void onRefreshList(MessageEvent event) {
        // Only event type 31 triggers a reload; other MessageEvent types are ignored.
        if (31 == event.getType()) {
            if (mCurrentType == ASK) {
                mPresenter.loadMyThreads(0, 1000);
            } else {
                mPresenter.loadThreadsByMyPost(0, 1000);
            }
        }
    }

    /**
     * 切换筛选类别
     */
    private void switchFilterType(int type) {
        // Skips both the load and the tab recoloring when there is no host activity or it is
        // finishing, so getResources is not reached without a host.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (type == ASK) {
            loadAskedQuestionData();
            // The chosen tab takes the primary color and the other tab the normal font color.
            tvThreadPost.setTextColor(getResources().getColor(R.color.primary_color));
            tvThreadAnswer.setTextColor(getResources().getColor(R.color.primary_font_color));
        } else if (type == ANSWER) {
            loadAnsweredQuestionData();
            tvThreadPost.setTextColor(getResources().getColor(R.color.primary_font_color));
            tvThreadAnswer.setTextColor(getResources().getColor(R.color.primary_color));
        }
    }

    /**
     * 加载我的提问数据
     */
    private void loadAskedQuestionData() {
        // Requests up to 1000 entries starting at mOffset.
        mPresenter.loadMyThreads(mOffset, 1000);
    }

    /**
     * 加载我的回答数据
     */
    private void loadAnsweredQuestionData() {
        mPresenter.loadThreadsByMyPost(mOffset, 1000);
    }

    @Override
    public void onShowMyThreads(List<MyThreadEntity> entities) {
        // Passing THREAD makes the adapter use each entity's own content as the fallback title.
        mMyThreadAdapter.setData(entities, MyThreadAdapter.THREAD);
    }

    @Override
    public void onShowThreadsByMyPost(List<MyThreadEntity> entities) {
        // POST mode makes the adapter fall back to the content of the parent thread.
        mMyThreadAdapter.setData(entities, MyThreadAdapter.POST);
    }

    /**
     * Row holder for MyThreadAdapter; ButterKnife.bind fills its fields in the constructor, and
     * the adapter reads them directly when binding.
     */
    public static class ViewHolderThread extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_course_name)
        TextView tvCourseName;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_unread)
        TextView tvUnread;

        public ViewHolderThread(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
