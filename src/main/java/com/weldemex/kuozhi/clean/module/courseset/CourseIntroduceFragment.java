/*
 * Builds the introduction tab from the "course_set" argument and from the plan its host activity
 * holds at the "course_index" argument. It needs to be hosted by CourseSetActivity, and that
 * activity's plan list must already cover the index, which showFragments ensures by storing the
 * list before the pager makes any tab. The price line reuses CourseSetActivity.priceText, the
 * teachers are listed by nickname, and the reviews link passes the plan's id.
 */
package com.weldemex.kuozhi.clean.module.courseset;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseSet;
import com.weldemex.kuozhi.clean.bean.innerbean.Teacher;
import com.weldemex.kuozhi.clean.module.course.task.menu.rate.AllReviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The course set's introduction tab: its title and summary, and the price and teachers of the plan
 * at "course_index", which opens its reviews.
 */
public class CourseIntroduceFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_introduce, container, false);
        CourseSet courseSet = (CourseSet) getArguments().getSerializable("course_set");
        // The cast fails if the host is a different activity, and get fails if the index is past
        // the end of the plan list.
        CourseProject project = ((CourseSetActivity) getActivity()).getCourseProjects().get(getArguments().getInt("course_index"));
        ((TextView) view.findViewById(R.id.tv_course_set_title)).setText(courseSet.title);
        ((TextView) view.findViewById(R.id.tv_course_set_summary)).setText(courseSet.summary);
        ((TextView) view.findViewById(R.id.tv_course_price)).setText(project.getTitle() + "  " + CourseSetActivity.priceText(getContext(), project));
        // A null teacher list gives an empty list, so the teachers line shows without names.
        List<String> teachers = new ArrayList<>();
        if (project.teachers != null) {
            for (Teacher teacher : project.teachers) {
                teachers.add(teacher.nickname);
            }
        }
        ((TextView) view.findViewById(R.id.tv_course_teachers)).setText(getString(R.string.course_teachers, android.text.TextUtils.join("、", teachers)));
        // The plan is captured when the view is built. A later plan switch does not change this
        // link until the view is made again.
        view.findViewById(R.id.tv_all_reviews).setOnClickListener(v -> startActivity(new Intent(getContext(), AllReviewActivity.class)
                .putExtra("type", AllReviewActivity.type.course).putExtra("id", project.id)));
        return view;
    }
}
