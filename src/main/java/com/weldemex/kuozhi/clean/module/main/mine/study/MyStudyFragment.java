/*
 * Lists the logged-in user's courses followed by classrooms in one list, or offers a login button
 * when the server answers 401. load fetches both lists at once with the user's token and joins
 * them into mRows, whose order is also the list's order, so the item click can tell a row's kind
 * by its class. A sticky event of type 32 reloads the list while the view exists. onDestroyView
 * cancels the running load and nulls mList, so later events do nothing.
 */
package com.weldemex.kuozhi.clean.module.main.mine.study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.ClassroomApi;
import com.weldemex.kuozhi.clean.api.CourseApi;
import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.classroom.ClassroomActivity;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * 学习: the logged-in user's courses, then classrooms. Nobody logged in: a button to log in.
 */
public class MyStudyFragment extends BaseFragment {
    /**
     * Error code treated as not logged in: it shows the login button instead of a toast.
     */
    private static final int NOT_LOGGED_IN = 401;

    private final List<Object> mRows = new ArrayList<>();
    private ListView mList;
    private Subscription mLoading;
    private TextView mEmpty;
    private View mLogin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_list, container, false);
        mList = view.findViewById(R.id.lv_list);
        mEmpty = view.findViewById(R.id.tv_empty);
        mEmpty.setText(R.string.study_empty);
        mLogin = view.findViewById(R.id.tv_login);
        mLogin.setOnClickListener(v -> CoreEngine.create(getContext()).runNormalPlugin("LoginActivity", getContext(), null));
        // a course opens the course screen, a classroom its screen
        mList.setOnItemClickListener((parent, row, position, id) -> {
            Object item = mRows.get(position);
            if (item instanceof CourseProject) {
                CourseProjectActivity.launch(getContext(), ((CourseProject) item).id);
            } else {
                ClassroomActivity.launch(getContext(), ((Classroom) item).id);
            }
        });
        load();
        return view;
    }

    /**
     * 32: the user's courses changed (joined, bought, redeemed, left).
     */
    @Subscribe(sticky = true)
    @Override
    public void onReceiveMessage(MessageEvent messageEvent) {
        // The mList check skips events that arrive before onCreateView or after onDestroyView,
        // when there are no views to fill.
        if (messageEvent.getType() == 32 && mList != null) {
            load();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending request so its callbacks don't touch views of a destroyed layout;
        // mLoading is set by the load call in onCreateView, so it isn't null here.
        mLoading.unsubscribe();
        mList = null;
    }

    private void load() {
        // A newer load cancels the older one, so a slow earlier answer can't overwrite a later
        // one.
        if (mLoading != null) {
            mLoading.unsubscribe();
        }
        HttpUtils http = HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token);
        // zip emits only once both requests have answered; if either fails, onError runs and the
        // rows stay as they were.
        mLoading = Observable.zip(http.createApi(CourseApi.class).getMyCourses(), http.createApi(ClassroomApi.class).getMyClassrooms(),
                (courses, classrooms) -> {
                    // Courses come first, then classrooms: with 2 courses and 1 classroom,
                    // positions 0 and 1 are courses and 2 is the classroom.
                    List<Object> rows = new ArrayList<>(courses);
                    rows.addAll(classrooms);
                    return rows;
                }).compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<List<Object>>() {
            @Override
            public void onNext(List<Object> rows) {
                mRows.clear();
                mRows.addAll(rows);
                List<String> titles = new ArrayList<>();
                for (Object row : rows) {
                    // A course row reads "set title - course title"; a classroom row fills the
                    // study_classroom string with its title.
                    titles.add(row instanceof CourseProject ? ((CourseProject) row).courseSet.title + " - " + ((CourseProject) row).getTitle()
                            : getString(R.string.study_classroom, ((Classroom) row).title));
                }
                mList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
                mLogin.setVisibility(View.GONE);
                // The empty notice shows only when both lists came back empty.
                mEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(ErrorResult.Error error) {
                // On 401 the rows are cleared and the login button shown; other errors keep the
                // current rows and show a toast.
                if (error.code == NOT_LOGGED_IN) {
                    mRows.clear();
                    mList.setAdapter(null);
                    mLogin.setVisibility(View.VISIBLE);
                } else {
                    showToast(error.message);
                }
            }
        });
    }
}
