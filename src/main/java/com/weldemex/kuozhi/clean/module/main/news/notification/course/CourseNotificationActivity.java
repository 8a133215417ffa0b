/*
 * Shows one paged list of push notifications, either the course or the thread kind depending on
 * the intent's type extra, and opens the matching screen when a row is tapped. init builds the
 * views and a CourseNotificationPresenter, and each pull-down asks that presenter for the next
 * page, starting at mOffset. Pages come back through addNotificationList, which appends them to
 * CourseNotificationAdapter, advances mOffset and switches between the list and the empty view.
 * The list is laid out in reverse, so position 0 sits at the bottom and pulling down at the top
 * fetches further items. The IM read count for the chosen kind is cleared on create and again on
 * every resume.
 */
package com.weldemex.kuozhi.clean.module.main.news.notification.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.School;
import com.weldemex.kuozhi.clean.bean.push.Notify;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.listener.PluginRunCallback;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.module.course.tasks.testpaper.TestpaperResultActivity;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.clean.utils.ItemClickSupport;
import com.weldemex.kuozhi.clean.utils.biz.CompatibleUtils;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.GsonUtils;
import utils.StringUtils;
import utils.ToastUtils;

public class CourseNotificationActivity extends BaseActivity<CourseNotificationContract.Presenter> implements CourseNotificationContract.View {
    public static final String THREAD = "thread";
    public static final String COURSE = "course";
    private static final String TYPE = "type";
    /**
     * Page size passed together with mOffset to showNotifications on every pull-down.
     */
    private static final int LIMIT = 10;
    /**
     * Read only by the live-start click branch to build the lesson URL; it is set in onCreate
     * after init, before any row can be tapped.
     */
    private School mCurrentSchool;

    /**
     * Overwritten in init with the intent's type extra; launch() puts no extra, so mType becomes
     * null there and every THREAD.equals check falls through to the course behaviour.
     */
    private String mType = COURSE;
    private TextView mBack;
    private TextView mTitle;
    private PtrClassicFrameLayout mPtrFrame;
    private RecyclerView mList;
    private TextView mEmptyInfo;
    private View mEmpty;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Count of notifications received so far; it is the offset of the next page request and grows
     * only in addNotificationList.
     */
    private int mOffset;
    /**
     * True until the first non-empty page arrives; that page scrolls to position 0, and later
     * pages keep the reader's place instead.
     */
    private boolean mBottom = true;

    private CourseNotificationAdapter mAdapter;

    /**
     * Starts the screen without a type extra, which the code then treats like the course list.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, CourseNotificationActivity.class));
    }

    public static void launchCourseNotifications(Context context) {
        context.startActivity(new Intent(context, CourseNotificationActivity.class).putExtra(TYPE, COURSE));
    }

    public static void launchThreadNotifications(Context context) {
        context.startActivity(new Intent(context, CourseNotificationActivity.class).putExtra(TYPE, THREAD));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_layout);
        init();
        mCurrentSchool = AppSchoolUtils.getDefaultSchool(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the unread count each time the screen comes back to the foreground, not only on
        // creation; thread lists use the key "thread", everything else "notify".
        IMClient.getClient().getConvManager().clearReadCount(THREAD.equals(mType) ? THREAD : "notify");
    }

    private void init() {
        // Must run before anything else reads mType, since the title, the read-count key and the
        // presenter all depend on it.
        mType = getIntent().getStringExtra(TYPE);
        mBack = findViewById(R.id.iv_back);
        mTitle = findViewById(R.id.tv_toolbar_title);
        mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
        mList = findViewById(R.id.listview);
        mEmptyInfo = findViewById(R.id.tv_empty_text);
        mEmpty = findViewById(R.id.view_empty);
        if (THREAD.equals(mType)) {
            mTitle.setText(R.string.thread_notification);
            IMClient.getClient().getConvManager().clearReadCount(THREAD);
        } else {
            mTitle.setText(R.string.course_notification);
            IMClient.getClient().getConvManager().clearReadCount("notify");
        }
        mEmptyInfo.setText(R.string.no_course_notification);
        mBack.setOnClickListener(view -> finish());

        mLinearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts adapter position 0 at the bottom of the screen,
        // so appended pages grow upward toward the pull-to-refresh header.
        mLinearLayoutManager.setReverseLayout(true);
        mLinearLayoutManager.setStackFromEnd(true);
        mList.setLayoutManager(mLinearLayoutManager);
        mAdapter = new CourseNotificationAdapter(this);
        mList.setAdapter(mAdapter);
        mList.addItemDecoration(new CourseNotificationDecoration(this));
        ItemClickSupport.addTo(mList)
                .setOnItemClickListener((recyclerView, position, v1) -> {
                    // The adapter's live list is read at click time, so the clicked position
                    // indexes what is currently shown.
                    List<Notify> list = mAdapter.getList();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    Notify notify = list.get(position);
                    // Routes by notification type; a type not listed here does nothing on tap.
                    switch (notify.getType()) {
                        case "course.join":
                        case "course.deadline":
                        case "course.quit":
                            // The course id comes from the notification's object content map, not
                            // its JSON content string; Integer.parseInt below needs it to be
                            // numeric.
                            final String courseId = StringUtils.isCheckNull((String) notify.getObjectContent().get("courseId"));
                            if (!StringUtils.isEmpty(courseId)) {
                                // The course project is fetched on an IO thread and handled on the
                                // main thread, because CourseSetActivity needs the course set id
                                // as well as the course id, and the notification carries only the
                                // course id.
                                HttpUtils.getInstance()
                                        .addTokenHeader(WeldemexApp.app.token)
                                        .createApi(CourseApi.class)
                                        .getCourseProject(Integer.parseInt(courseId))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SubscriberProcessor<CourseProject>() {
                                            @Override
                                            public void onNext(CourseProject courseProject) {
                                                CourseSetActivity.launch(CourseNotificationActivity.this, courseProject.courseSet.id, courseProject.id, "learn");
                                            }

                                            @Override
                                            public void onError(ErrorResult.Error error) {
                                                ToastUtils.show(CourseNotificationActivity.this, error.message);
                                            }
                                        });
                            }
                            break;
                        case "classroom.join":
                        case "classroom.deadline":
                        case "classroom.quit":
                            final String classroomId = StringUtils.isCheckNull((String) notify.getObjectContent().get("classroomId"));
                            if (!StringUtils.isEmpty(classroomId)) {
                                // Classroom screens are opened through the plugin engine by name,
                                // with the id handed over as an int extra in setIntentDate.
                                CoreEngine.create(this).runNormalPlugin("ClassroomActivity", this, new PluginRunCallback() {
                                    @Override
                                    public void setIntentDate(Intent startIntent) {
                                        startIntent.putExtra("Classroom_id", Integer.parseInt(classroomId));
                                    }
                                });
                            }
                            break;
                        case "course.thread.update":
                        case "question.created":
                        case "course.thread.stick":
                        case "course.thread.unstick":
                        case "course.thread.elite":
                        case "course.thread.unelite":
                        case "course.thread.post.update":
                        case "course.thread.post.at":
                        case "question.answered":
                            // These types carry their ids in the JSON content string, parsed into
                            // a string-to-string map; AppUtil.parseInt turns courseId and threadId
                            // into ints.
                            TypeToken<LinkedTreeMap<String, String>> type = new TypeToken<LinkedTreeMap<String, String>>() {
                            };
                            final LinkedTreeMap<String, String> map = GsonUtils.parseJson(notify.getContent(), type);
                            // The role passed to the thread screen follows the current user's
                            // teacher flag.
                            String role = ApiTokenUtils.getUserInfo().isTeacher() ? "teacher" : "user";
                            // When CompatibleUtils.isSupportVersion(6) holds, the native
                            // ThreadDetailActivity is used; otherwise the DiscussDetailActivity
                            // plugin gets the same ids plus the thread type under its own extra
                            // keys.
                            if (CompatibleUtils.isSupportVersion(6)) {
                                ThreadDetailActivity.launch(CourseNotificationActivity.this, AppUtil.parseInt(map.get("courseId")), AppUtil.parseInt(map.get("threadId")), role);
                            } else {
                                CoreEngine.create(this).runNormalPlugin("DiscussDetailActivity", this, new PluginRunCallback() {
                                    @Override
                                    public void setIntentDate(Intent startIntent) {
                                        startIntent.putExtra("thread_target_id", AppUtil.parseInt(map.get("courseId")));
                                        startIntent.putExtra("thread_target_type", "course");
                                        startIntent.putExtra("from_id", AppUtil.parseInt(map.get("threadId")));
                                        startIntent.putExtra("target_type", map.get("threadType"));
                                    }
                                });
                            }
                            break;
                        case "course.announcement.create":
                            TypeToken<LinkedTreeMap<String, String>> noticeMapType = new TypeToken<LinkedTreeMap<String, String>>() {
                            };
                            final LinkedTreeMap<String, String> noticeMap = GsonUtils.parseJson(notify.getContent(), noticeMapType);
                            // Course announcements open in the web-view plugin; with courseId "42"
                            // in the content, the URL is the school URL followed by
                            // mobile/main#/coursenotice/course/42.
                            CoreEngine.create(this)
                                    .runNormalPlugin("WebViewActivity", this, new PluginRunCallback() {
                                        @Override
                                        public void setIntentDate(Intent startIntent) {
                                            startIntent.putExtra(
                                                    "web_url",
                                                    String.format(
                                                            "%smobile/%s",
                                                            AppSchoolUtils.getSchoolUrl(),
                                                            String.format("main#/coursenotice/course/%d", AppUtil.parseInt(noticeMap.get("courseId")))));
                                        }
                                    });
                            break;
                        case "classroom.announcement.create":
                            TypeToken<LinkedTreeMap<String, String>> classroomNoticeMapType = new TypeToken<LinkedTreeMap<String, String>>() {
                            };
                            final LinkedTreeMap<String, String> classroomNoticeMap = GsonUtils.parseJson(notify.getContent(), classroomNoticeMapType);
                            // Works like the course announcement but is keyed by classroomId;
                            // classroomId "5" gives the school URL followed by
                            // mobile/main#/coursenotice/classroom/5.
                            CoreEngine.create(this)
                                    .runNormalPlugin("WebViewActivity", this, new PluginRunCallback() {
                                        @Override
                                        public void setIntentDate(Intent startIntent) {
                                            startIntent.putExtra(
                                                    "web_url",
                                                    String.format(
                                                            "%smobile/%s",
                                                            AppSchoolUtils.getSchoolUrl(),
                                                            String.format("main#/coursenotice/classroom/%d", AppUtil.parseInt(classroomNoticeMap.get("classroomId")))));
                                        }
                                    });
                            break;
                        case "testpaper.reviewed":
                            TypeToken<LinkedTreeMap<String, String>> type1 = new TypeToken<LinkedTreeMap<String, String>>() {
                            };
                            LinkedTreeMap<String, String> objectLinkedTreeMap = GsonUtils.parseJson(notify.getContent(), type1);
                            // testpaperResultId must be present and numeric, since
                            // Integer.parseInt throws on null or on any other text.
                            int testpaperResultId = Integer.parseInt(objectLinkedTreeMap.get("testpaperResultId"));
                            TestpaperResultActivity.launch(this, null, testpaperResultId);
                            break;
                        case "live.start":
                        case "live_start":
                            // The dotted and underscored type spellings are handled alike; unlike
                            // the other branches, the ids come from the Notify getters, so
                            // courseId 3 and lessonId 7 give main#/lesson/3/7.
                            String courseUrl = String.format(
                                    "main#/lesson/%d/%d",
                                    notify.getCourseId(),
                                    notify.getLessonId()
                            );
                            // A slash is appended to mCurrentSchool.url here, whereas the
                            // announcement branches use AppSchoolUtils.getSchoolUrl() as it is;
                            // the result is the school url, then /mobile/, then the lesson path.
                            String url = String.format("%smobile/%s", mCurrentSchool.url + "/", courseUrl);
                            if (StringUtils.isEmpty(url)) {
                                showToast(getString(R.string.live_course_error));
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("web_url", url);
                            CoreEngine.create(this).runNormalPluginWithBundle("WebViewActivity", CourseNotificationActivity.this, bundle);
                            break;
                    }
                });
        // Created only after mType is read, because the presenter receives the type.
        mPresenter = new CourseNotificationPresenter(this, mType);
        mPresenter.subscribe();
        // Each pull-down requests LIMIT items starting at the current mOffset.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.showNotifications(mOffset, LIMIT);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list content cannot scroll any further toward its
                // top, by the library's default check.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    @Override
    public void addNotificationList(List<Notify> notifyList) {
        // The pull header is released first, so it stops whatever the result, including an empty
        // or a null list.
        mPtrFrame.refreshComplete();
        if (null != notifyList) {
            // An empty page means there is nothing more to load: a toast is shown and the method
            // returns early, leaving the list and empty view as they were.
            if (notifyList.size() == 0) {
                showToast(getString(R.string.no_more_data));
                return;
            }
            // mOffset advances by the number received, e.g. from 10 to 14 after a 4-item page, so
            // the next pull asks from 14.
            mOffset += notifyList.size();
            if (null != mAdapter) {
                mAdapter.addNotificationItems(notifyList);
            }
            // The first page scrolls to position 0, which the reversed layout shows at the bottom.
            if (mBottom) {
                mLinearLayoutManager.scrollToPosition(0);
                mBottom = false;
            } else {
                // This keeps the view near where the reader was. After two full pages mOffset is
                // 20, so it scrolls to position 9, the oldest item of the previous page. After a
                // short second page of 4 items it also scrolls to position 9.
                mLinearLayoutManager.scrollToPosition(mOffset - notifyList.size() - 1);
            }
        }
        // Also reached when the list is null, so with no items at all the empty view replaces the
        // list.
        if (mAdapter.getItemCount() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
        } else {
            mEmpty.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
        }
    }
}
