/*
 * Shows downloaded lessons as an expandable list grouped by course; subclasses such as
 * DownloadingFragment change the layout, the record type and the status text through three hooks.
 * load() reads cached lessons and courses from the data_cache table. It keeps only the lessons
 * with a download record of getType() for the current user and domain, and groups them in the
 * parallel lists mCourses and mLessons that the adapter reads. In edit mode, clicks set each
 * lesson's isSelected flag, and the delete action posts the selected lessons to
 * DownloadManagerActivity, which later calls load().
 */
package com.weldemex.kuozhi.clean.module.main.mine.cache.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.course.Course;
import com.weldemex.kuozhi.clean.bean.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.main.mine.cache.DownloadManagerActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.util.M3U8Util;
import com.weldemex.kuozhi.v3.util.sql.SqliteUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import utils.GsonUtils;

/**
 * The downloaded lessons by course: the cached lessons and courses (data_cache) whose record for
 * this user and school is finished. In edit mode the rows can be selected, all at once too, and
 * the selected ones deleted.
 */
public class DownloadedFragment extends BaseFragment {
    /**
     * Declared as ListView but used as an ExpandableListView, so the layout must supply one or the
     * casts below fail.
     */
    ListView mListView;
    View mToolsLayout;
    View mEmptyView;

    /**
     * Parallel to mLessons: mLessons.get(i) holds the lessons of mCourses.get(i), and both follow
     * the order in which lessons were first seen.
     */
    private final List<Course> mCourses = new ArrayList<>();
    private final List<List<LessonItemBean>> mLessons = new ArrayList<>();
    private final CacheAdapter mAdapter = new CacheAdapter();
    private boolean mEditable;

    /**
     * Subclasses return their own layout; onCreateView inflates whatever this returns.
     */
    protected int getLayoutId() {
        return R.layout.fragment_downloaded;
    }

    /**
     * Which records the tab shows (M3U8Util's type).
     */
    protected int getType() {
        return M3U8Util.FINISH;
    }

    /**
     * Text for the status column of each row; here it is the video definition name.
     */
    protected String getStatus(LessonItemBean lesson) {
        return lesson.videoDefinitionName;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        ExpandableListView listView = (ExpandableListView) mListView;
        listView.setAdapter(mAdapter);
        listView.setOnChildClickListener((parent, v, group, child, id) -> {
            LessonItemBean lesson = mAdapter.getChild(group, child);
            // Outside edit mode a click always clears the selection; inside it, the click toggles
            // it.
            lesson.isSelected = mEditable && !lesson.isSelected;
            mAdapter.notifyDataSetChanged();
            // Returning true marks the click as handled.
            return true;
        });
        load();
        return view;
    }

    /**
     * Reads the lists again from the cache.
     */
    public void load() {
        // Both lists are rebuilt from scratch on each call.
        mCourses.clear();
        mLessons.clear();
        List<LessonItemBean> lessons = new ArrayList<>();
        SparseArray<Course> courses = new SparseArray<>();
        SqliteUtil util = SqliteUtil.getUtil(getContext());
        // Lessons come in row id order, which sets the order of the courses and of the lessons
        // within each course.
        util.query(cursor -> lessons.add(GsonUtils.parseJson(cursor.getString(cursor.getColumnIndex("value")), LessonItemBean.class)),
                "select * from data_cache where type = ? order by id", "lesson");
        util.query(cursor -> {
            Course course = GsonUtils.parseJson(cursor.getString(cursor.getColumnIndex("value")), Course.class);
            // Courses are indexed by id, so a later row with the same id replaces the earlier one.
            courses.put(course.id, course);
            return course;
        }, "select * from data_cache where type = ?", "course");
        int[] ids = new int[lessons.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = lessons.get(i).id;
        }
        // One lookup for all lesson ids returns this tab's type of record, keyed by lesson id, for
        // the current user and school domain.
        SparseArray<M3U8DbModel> models = M3U8Util.getM3U8ModelList(getContext(), ids, ApiTokenUtils.getUserInfo().id, WeldemexApp.app.domain, getType());
        for (LessonItemBean lesson : lessons) {
            lesson.m3u8Model = models.get(lesson.id);
            // A lesson with no record of this type belongs to the other tab or has no download for
            // this user, so it is skipped.
            if (lesson.m3u8Model == null) {
                continue;
            }
            Course course = courses.get(lesson.courseId);
            if (course == null) {
                // A lesson whose course is not cached gets a placeholder course holding only its
                // id; it is stored so later lessons of that course share the same object.
                course = new Course();
                course.id = lesson.courseId;
                courses.put(course.id, course);
            }
            // The SparseArray returns the same Course object for a given id, so lessons of one
            // course land in one group: lessons of courses 3, 5, 3 give group 3 with two lessons
            // and group 5 with one.
            if (!mCourses.contains(course)) {
                mCourses.add(course);
                mLessons.add(new ArrayList<>());
            }
            mLessons.get(mCourses.indexOf(course)).add(lesson);
        }
        mAdapter.notifyDataSetChanged();
        // Every group starts expanded after each reload.
        for (int i = 0; i < mCourses.size(); i++) {
            ((ExpandableListView) mListView).expandGroup(i);
        }
        mEmptyView.setVisibility(mCourses.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Edit mode shows the rows' selection and the tools; it starts with nothing selected.
     */
    public void setEditable(boolean editable) {
        mEditable = editable;
        mToolsLayout.setVisibility(editable ? View.VISIBLE : View.GONE);
        // Clears every selection both on entering and on leaving edit mode, and resets the
        // select-all label to match.
        select(false);
        ((TextView) mToolsLayout.findViewById(R.id.tv_select_all)).setText(R.string.select_all);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.tv_select_all) {
            // The label holds the toggle state: while it shows select_all, a click selects every
            // lesson and the label flips to the cancel text, and the next click reverses both.
            boolean all = getString(R.string.select_all).equals(((TextView) v).getText().toString());
            select(all);
            ((TextView) v).setText(all ? R.string.select_all_cancel : R.string.select_all);
            return;
        }
        // Any other click is taken as delete; it gathers the selected lessons across all courses.
        List<LessonItemBean> selected = new ArrayList<>();
        for (List<LessonItemBean> lessons : mLessons) {
            for (LessonItemBean lesson : lessons) {
                if (lesson.isSelected) {
                    selected.add(lesson);
                }
            }
        }
        // Nothing is posted when nothing is selected; the activity does the deleting and then
        // calls load().
        if (!selected.isEmpty()) {
            EventBus.getDefault().post(new MessageEvent<>(selected, DownloadManagerActivity.DELETE_VIDEO_CACHE));
        }
    }

    /**
     * 10, 11: a lesson's download went on or ended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatus(MessageEvent messageEvent) {
        // mListView is null until onCreateView binds the views, so events that arrive before that
        // are skipped.
        if ((messageEvent.getType() == 10 || messageEvent.getType() == 11) && mListView != null) {
            load();
        }
    }

    /**
     * Sets the flag on every loaded lesson, then redraws the list.
     */
    private void select(boolean selected) {
        for (List<LessonItemBean> lessons : mLessons) {
            for (LessonItemBean lesson : lessons) {
                lesson.isSelected = selected;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Courses (item_course_group) with their lessons (item_lesson_child: title, status, selection).
     */
    private class CacheAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mCourses.size();
        }

        @Override
        public int getChildrenCount(int group) {
            return mLessons.get(group).size();
        }

        @Override
        public Course getGroup(int group) {
            return mCourses.get(group);
        }

        @Override
        public LessonItemBean getChild(int group, int child) {
            return mLessons.get(group).get(child);
        }

        @Override
        public long getGroupId(int group) {
            // Ids are just positions, which change on each reload, so hasStableIds() returns
            // false.
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            return child;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_course_group, parent, false);
            }
            ((TextView) view.findViewById(R.id.tv_group)).setText(getGroup(group).title);
            return view;
        }

        @Override
        public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_lesson_child, parent, false);
                // Hidden once at inflation; a recycled row keeps it hidden.
                view.findViewById(R.id.rl_unit_title).setVisibility(View.GONE);
            }
            LessonItemBean lesson = getChild(group, child);
            ((TextView) view.findViewById(R.id.tv_lesson_name)).setText(lesson.title);
            ((TextView) view.findViewById(R.id.iv_download_finish)).setText(getStatus(lesson));
            TextView selection = view.findViewById(R.id.iv_download_selected);
            // The selection mark shows only in edit mode, in the primary colour when the lesson is
            // selected.
            selection.setVisibility(mEditable ? View.VISIBLE : View.GONE);
            selection.setText(lesson.isSelected ? R.string.font_download_select : R.string.font_download_unselect);
            selection.setTextColor(getResources().getColor(lesson.isSelected ? R.color.primary_color : R.color.secondary2_font_color));
            return view;
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            return true;
        }
    }
}
