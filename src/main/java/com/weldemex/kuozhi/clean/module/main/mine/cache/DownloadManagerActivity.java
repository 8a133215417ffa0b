/*
 * Hosts two tabs, finished and unfinished downloads, in a ViewPager whose fragments share the
 * DownloadedFragment type. The checkbox switches edit mode in both tabs at once. A tab posts its
 * selected lessons as a DELETE_VIDEO_CACHE event, and this activity's subscriber handles it: it
 * removes each lesson's download record, cache row and subtitle file, then unchecks the box and
 * reloads both tabs.
 */
package com.weldemex.kuozhi.clean.module.main.mine.cache;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.module.base.BaseActivity;
import com.weldemex.kuozhi.clean.module.main.mine.cache.fragment.DownloadedFragment;
import com.weldemex.kuozhi.clean.module.main.mine.cache.fragment.DownloadingFragment;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.biz.TestpaperFragmentHelper;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.util.M3U8Util;
import com.weldemex.kuozhi.v3.util.sql.SqliteUtil;

import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import butterknife.ButterKnife;
import extensions.PagerSlidingTabStrip;
import utils.FileIOUtils;

/**
 * The user's downloads: the downloaded and the downloading lessons, each tab by course. The
 * checkbox turns the tabs' edit mode on, where selected lessons are deleted (DELETE_VIDEO_CACHE).
 */
public class DownloadManagerActivity extends BaseActivity {
    /**
     * Body: the lessons (List of LessonItemBean) whose records, files and cache go.
     */
    public static final int DELETE_VIDEO_CACHE = 12;

    PagerSlidingTabStrip mPagerTab;
    ViewPager mViewPagers;
    AppCompatCheckBox mCheckBox;

    /**
     * DownloadingFragment extends DownloadedFragment, so one array holds both; index 0 is the
     * finished tab and 1 the unfinished one, matching titles.
     */
    private final DownloadedFragment[] mFragments = {new DownloadedFragment(), new DownloadingFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        ButterKnife.bind(this);
        int[] titles = {R.string.download_finish, R.string.downloading};
        mViewPagers.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // instantiateItem hands back a fragment the FragmentManager already holds when
                // there is one, for example after recreation, so the array is updated to that
                // instance; the checkbox and the reload below then reach the fragments actually
                // shown.
                DownloadedFragment fragment = (DownloadedFragment) super.instantiateItem(container, position);
                mFragments[position] = fragment;
                return fragment;
            }
        });
        mPagerTab.setViewPager(mViewPagers);
        // Unchecking also happens after a delete below, which ends edit mode and clears the
        // selections in both tabs.
        mCheckBox.setOnCheckedChangeListener((button, checked) -> {
            for (DownloadedFragment fragment : mFragments) {
                fragment.setEditable(checked);
            }
        });
    }

    public void onClick(View v) {
        finish();
    }

    @Subscribe
    public void getReceiveDeleteVideoCacheMessage(MessageEvent messageEvent) {
        // Events of any other type are ignored.
        if (messageEvent.getType() != DELETE_VIDEO_CACHE) {
            return;
        }
        // Download records are looked up by lesson id, school domain and user id, so the current
        // user and domain are needed.
        int userId = ApiTokenUtils.getUserInfo().id;
        String domain = WeldemexApp.app.domain;
        for (LessonItemBean lesson : (List<LessonItemBean>) messageEvent.getMessageBody()) {
            M3U8Util.deleteM3U8Model(this, lesson.id, domain, userId);
            // Removes the cached lesson row that DownloadedFragment.load() reads lessons from, so
            // the lesson leaves both tabs.
            SqliteUtil.getUtil(this).execSQL("delete from data_cache where type = ? and key = ?", "lesson", "lesson-" + lesson.id);
            FileIOUtils.deleteFile(TestpaperFragmentHelper.getSubtitleFileName(domain, lesson.courseId + "", lesson.id + "", lesson.title));
        }
        // Ends edit mode through the checkbox listener, then both tabs read the cache again.
        mCheckBox.setChecked(false);
        for (DownloadedFragment fragment : mFragments) {
            fragment.load();
        }
    }
}
