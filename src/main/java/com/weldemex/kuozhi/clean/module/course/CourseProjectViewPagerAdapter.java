/*
 * Supplies a ViewPager with one fragment per entry in a shared module list, creating each fragment
 * by the class name its enum gives. Each fragment receives the course project in a bundle, under a
 * key the fragment chooses. The task catalog fragment also receives the task list. When the list
 * is trimmed, every page is rebuilt.
 */
package com.weldemex.kuozhi.clean.module.course;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.module.course.task.catalog.CourseTasksGammaFragment;

import java.io.Serializable;
import java.util.List;

public class CourseProjectViewPagerAdapter extends FragmentStatePagerAdapter {
    private Context                    mContext;
    private List<CourseProjectEnum>    mCourseProjectModules;
    private CourseProject              mCourseProject;
    private List<CourseItemBean>       mTaskItems;

    public CourseProjectViewPagerAdapter(Context context, FragmentManager fm,
                                         List<CourseProjectEnum> courseProjectModules,
                                         CourseProject courseProject, List<CourseItemBean> taskItems) {
        super(fm);
        mContext = context;
        mCourseProjectModules = courseProjectModules;
        mCourseProject = courseProject;
        mTaskItems = taskItems;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates the fragment by reflection from its class name, so each module must name a
        // concrete Fragment with a public no-argument constructor.
        Fragment fragment = Fragment.instantiate(mContext, mCourseProjectModules.get(position).getModuleName());
        Bundle bundle = new Bundle();
        // The cast requires every module fragment to implement CourseProjectFragmentListener,
        // otherwise it throws ClassCastException.
        bundle.putSerializable(((CourseProjectFragmentListener) fragment).getBundleKey(), mCourseProject);
        if (fragment instanceof CourseTasksGammaFragment) {
            // The list itself must be a Serializable implementation such as ArrayList, or this
            // cast throws.
            bundle.putSerializable("tasks", (Serializable) mTaskItems);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Reads the live size of the shared list, so removals made by initJoinCourseDataSetChanged
        // change the page count.
        return mCourseProjectModules.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCourseProjectModules.get(position).getModuleTitle();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged drop and recreate each fragment
        // instead of keeping pages at their old positions.
        return POSITION_NONE;
    }

    /**
     * Not joined, the modules at positions 2 and 0 go, where there are three. It edits the
     * caller's list, which is held by reference.
     */
    public void initJoinCourseDataSetChanged(boolean isJoinedCourse) {
        // For four modules [A,B,C,D], this leaves [B,D]; two or fewer are left unchanged.
        if (!isJoinedCourse && mCourseProjectModules.size() > 2) {
            // Drop the modules at positions 2 and 0; the higher index goes first so the lower one stays valid.
            mCourseProjectModules.remove(2);
            mCourseProjectModules.remove(0);
            notifyDataSetChanged();
        }
    }
}
