/*
 * Shows the classroom whose id arrives in the intent. load sends three independent requests:
 * classroom details, teachers and member count. Each fills only its own views, so they may finish
 * in any order. leave posts the sticky event 32. Every registered screen with a matching
 * subscriber receives it, including this one, which reloads through onReceiveStickyMessage.
 * Courses are kept in mCourses in the same order as the list titles, so a tapped position opens
 * the matching course.
 */
package com.weldemex.kuozhi.clean.module.classroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.ClassroomMemberResult;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.Teacher;
import com.weldemex.kuozhi.clean.biz.service.classroom.ClassroomService;
import com.weldemex.kuozhi.clean.biz.service.classroom.ClassroomServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.course.task.menu.rate.AllReviewActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * A classroom (extra "Classroom_id", as the plugin name "ClassroomActivity" starts it): its price,
 * teachers, students, introduction and courses; a member may leave it.
 */
public class ClassroomActivity extends ToolbarBaseActivity {
    /**
     * Extra key read by load and leave, and passed on as the id for the reviews screen.
     */
    private static final String CLASSROOM_ID = "Classroom_id";

    private final ClassroomService mClassroomService = new ClassroomServiceImpl();
    /**
     * Parallel to the adapter's titles: position n in the list is mCourses.get(n).
     */
    private final List<CourseProject> mCourses = new ArrayList<>();
    private ListView mCourseList;

    public static void launch(Context context, int classroomId) {
        context.startActivity(new Intent(context, ClassroomActivity.class).putExtra(CLASSROOM_ID, classroomId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom);
        mCourseList = findViewById(R.id.lv_list);
        // Works only because mCourses and the titles are filled in the same loop.
        mCourseList.setOnItemClickListener((parent, view, position, id) -> CourseProjectActivity.launch(this, mCourses.get(position).id));
        findViewById(R.id.tv_leave).setOnClickListener(v -> leave());
        // Opens reviews of classroom type for the same id. A missing extra yields 0.
        findViewById(R.id.tv_all_reviews).setOnClickListener(v -> startActivity(new Intent(this, AllReviewActivity.class)
                .putExtra("type", AllReviewActivity.type.classroom).putExtra("id", getIntent().getIntExtra(CLASSROOM_ID, 0))));
        load();
    }

    /**
     * 32: the user's courses changed (joined, bought, left).
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        // BaseActivity.onCreate registers with EventBus before setContentView runs here. A sticky
        // 32 already posted is delivered during that registration while mCourseList is still null,
        // and is skipped. onCreate then calls load anyway.
        if (messageEvent.getType() == 32 && mCourseList != null) {
            load();
        }
    }

    private void load() {
        // A missing extra gives id 0, which is sent to the server unchanged.
        int id = getIntent().getIntExtra(CLASSROOM_ID, 0);
        String token = WeldemexApp.app.token;
        mClassroomService.getClassroom(id, token).subscribe(new SubscriberProcessor<Classroom>() {
            @Override
            public void onNext(Classroom classroom) {
                // The price shows as free when price2 is absent or its price is 0, and as the
                // formatted price otherwise.
                setToolbarTitle(classroom.title);
                ((TextView) findViewById(R.id.tv_classroom_price)).setText(classroom.price2 == null || classroom.price2.getPrice() == 0
                        ? getString(R.string.course_free) : getString(R.string.course_price, classroom.price2.getPrice()));
                ((TextView) findViewById(R.id.tv_classroom_about)).setText(classroom.about);
                // The leave button shows only for a classroom the user is a member of (member not
                // null).
                findViewById(R.id.tv_leave).setVisibility(classroom.member != null ? View.VISIBLE : View.GONE);
                // Cleared first so that a reload replaces the courses instead of appending to
                // them.
                mCourses.clear();
                List<String> titles = new ArrayList<>();
                for (CourseProject course : classroom.courses) {
                    mCourses.add(course);
                    // Each title reads "set title - plan title"; for example, "Java - Basics".
                    titles.add(course.courseSet.title + " - " + course.getTitle());
                }
                mCourseList.setAdapter(new ArrayAdapter<>(ClassroomActivity.this, android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
        // Teachers are fetched without a token. There is no onError override, so a failure is
        // dropped and the teachers line keeps its layout text.
        mClassroomService.getTeachers(id).subscribe(new SubscriberProcessor<Teacher[]>() {
            @Override
            public void onNext(Teacher[] teachers) {
                List<String> names = new ArrayList<>();
                for (Teacher teacher : teachers) {
                    // The nicknames are joined with "、" into one line, for example "A、B".
                    names.add(teacher.nickname);
                }
                ((TextView) findViewById(R.id.tv_classroom_teachers)).setText(getString(R.string.course_teachers, TextUtils.join("、", names)));
            }
        });
        // Only the total count is shown. Failures are dropped, like the teachers request.
        mClassroomService.getMembers(id, token).subscribe(new SubscriberProcessor<ClassroomMemberResult>() {
            @Override
            public void onNext(ClassroomMemberResult members) {
                ((TextView) findViewById(R.id.tv_classroom_students)).setText(getString(R.string.classroom_students, members.total));
            }
        });
    }

    private void leave() {
        mClassroomService.leaveClassroom(getIntent().getIntExtra(CLASSROOM_ID, 0), WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<Boolean>() {
                    @Override
                    public void onNext(Boolean left) {
                        showToast(R.string.classroom_leave_success);
                        // The sticky event stays with EventBus, so subscribers registered later
                        // also receive it. This screen reloads on it, refreshing the membership
                        // state.
                        EventBus.getDefault().postSticky(new MessageEvent<>(32));
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
    }
}
