/*
 * Shows the topics of one lesson's discussion in a list and lets the user post a new one. initData
 * reads the ids from the intent and must run before initView, because initView starts the first
 * load with those ids. loadTopics fetches the thread list with the user's token, replaces mTopics
 * and rebinds TopicAdapter, which reads mTopics directly. The empty view shows only when the list
 * came back empty. A posted topic triggers a reload and then a call of this activity's own
 * onActivityResult with REQUEST_EDIT_TOPIC and RESULT_OK.
 */
package com.weldemex.kuozhi.clean.module.course.task.menu.question;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.thread.PostThreadResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The discussion of a lesson (extras "lessonId", the task, and "courseId"): its topics, pulled to
 * refresh, and a new topic written under "edit topic". A posted topic comes back to the screen
 * through onActivityResult with RESULT_OK, as from a screen that edits one.
 */
public class QuestionActivity extends ToolbarBaseActivity {
    /**
     * Request code that postTopic passes to onActivityResult after a successful post. It is
     * protected, so subclasses can match on it.
     */
    protected static final int REQUEST_EDIT_TOPIC = 1;

    View mEmpty;
    RecyclerView mContent;
    TextView mEditTopic;
    SwipeRefreshLayout mRefresh;

    /**
     * Both default to 0 when the extra is missing, and that 0 is sent to the server unchanged.
     */
    protected int mLessonId;
    protected int mCourseProjectId;
    private final List<PostThreadResult> mTopics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initData();
        initView();
    }

    public void initData() {
        mLessonId = getIntent().getIntExtra("lessonId", 0);
        mCourseProjectId = getIntent().getIntExtra("courseId", 0);
    }

    public void initView() {
        mContent.setLayoutManager(new LinearLayoutManager(this));
        mContent.setAdapter(new TopicAdapter());
        // Pull to refresh and the first load both use loadTopics. The spinner is stopped in both
        // onNext and onError, so a failed refresh does not leave it turning.
        mRefresh.setOnRefreshListener(this::loadTopics);
        mEditTopic.setOnClickListener(v -> editTopic());
        loadTopics();
    }

    private void loadTopics() {
        api().getTaskThreads(mCourseProjectId, mLessonId).compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<List<PostThreadResult>>() {
                    @Override
                    public void onNext(List<PostThreadResult> topics) {
                        mRefresh.setRefreshing(false);
                        // The list is replaced rather than appended to, so a refresh never
                        // duplicates topics.
                        mTopics.clear();
                        mTopics.addAll(topics);
                        // TopicAdapter has no list of its own; it counts and reads mTopics, so
                        // this rebind is what makes the new topics appear.
                        mContent.getAdapter().notifyDataSetChanged();
                        mEmpty.setVisibility(topics.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(String msg) {
                        mRefresh.setRefreshing(false);
                        showToast(msg);
                    }
                });
    }

    private void editTopic() {
        EditText input = new EditText(this);
        input.setHint(R.string.discuss_topic_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.discuss_edit_topic)
                .setView(input)
                .setPositiveButton(R.string.discuss_post, (dialog, which) -> {
                    // Blank or whitespace-only text is dropped without a message: the dialog
                    // closes and nothing is posted. The trimmed text is what gets sent.
                    if (!TextUtils.isEmpty(input.getText().toString().trim())) {
                        postTopic(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void postTopic(String content) {
        api().postTaskThread(mCourseProjectId, mLessonId, content).compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<PostThreadResult>() {
                    @Override
                    public void onNext(PostThreadResult topic) {
                        // The list is reloaded from the server rather than inserting the returned
                        // topic, so the order and times shown are the server's.
                        loadTopics();
                        onActivityResult(REQUEST_EDIT_TOPIC, Activity.RESULT_OK, null);
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * A new CourseApi is built for each request, carrying the token current at call time.
     */
    private static CourseApi api() {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(CourseApi.class);
    }

    private class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The
            // platform two-line layout gives text1 for the topic content and text2 for its
            // creation time.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(mTopics.get(position).content);
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(mTopics.get(position).createdTime);
        }

        @Override
        public int getItemCount() {
            return mTopics.size();
        }
    }
}
