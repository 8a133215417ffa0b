/*
 * Shows a course's lessons as an expandable chapter list so the user can pick lessons and queue
 * them for offline download at a chosen video definition. init builds the presenter and asks it to
 * load the course tasks. The flat lesson list that comes back through setListViewEvents is split
 * by composeLessonItems into parallel group and child lists, which feed the adapter. Selection
 * lives in each LessonItemBean's isSelected flag, which the row clicks, the select-all toggle and
 * the download button all share. Download progress reaches the rows two ways, a broadcast receiver
 * registered in onResume and an event-bus subscriber, and both end in updateListViewItemStatus.
 */
package com.weldemex.kuozhi.clean.module.course.download;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.m3u8.M3U8DbModel;
import com.weldemex.kuozhi.clean.component.receiver.DownloadStatusReceiver;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.AppConfigUtils;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.util.AppUtil;
import com.weldemex.kuozhi.v3.util.M3U8Util;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;
import com.weldemex.kuozhi.v3.view.dialog.PopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.DeviceUtils;
import utils.ToastUtils;

public class DownloadSelectActivity extends ToolbarBaseActivity<DownloadSelectContract.Presenter> implements DownloadSelectContract.View {

    /**
     * Title of the extra group that setListViewEvents puts first when there are more child lists
     * than groups.
     */
    public static final String CHAPTER_TOP = "前言";
    /**
     * Free-space threshold in bytes: 52428800 = 50 × 1024 × 1024, i.e. 50 MiB, checked when the
     * download button is pressed.
     */
    public static final long LIMIT_SIZE = 52428800L;
    /**
     * Intent extra keys that launch writes and init reads back.
     */
    public static final String COURSE_ID = "course_id";
    public static final String COURSE_PROJECT = "course_project";

    @BindView(R.id.el_download)
    ExpandableListView elDownloadListView;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tv_download)
    TextView tvDownload;
    @BindView(R.id.tv_video_definition_option)
    TextView tvVideoDefinitionOption;

    // 1: SD, 2: HD, 3: super HD
    int mCurVideoDefinition = 2;
    /**
     * Definition picker anchored to the definition text view; its item handler sets
     * mCurVideoDefinition and copies the chosen item's title into that view.
     */
    PopupMenu mPopupMenu;
    DownloadSelectAdapter mAdapter;
    LoadDialog loadDialog;
    int mCourseId;
    CourseProject mCourseProject;
    /**
     * Created once in onResume and unregistered in onDestroy; the null check there keeps a later
     * resume from registering a second receiver.
     */
    DownloadStatusReceiver mDownloadStatusReceiver;

    /**
     * Flat lesson list from the presenter; the download button walks this list, while the
     * select-all toggle walks mChildItems, which hold the same objects.
     */
    List<LessonItemBean> mLessonList;

    /**
     * Parallel lists: group k is shown with child list k, so composeLessonItems must leave them
     * the same length. They are filled in place and never cleared here.
     */
    List<LessonItemBean> mGroupItems = new ArrayList<>();
    List<List<LessonItemBean>> mChildItems = new ArrayList<>();


    /**
     * Starts this screen; the course project must be serializable, because init reads it back with
     * getSerializableExtra.
     */
    public static void launch(Context context, int courseId, CourseProject courseProject) {
        Intent intent = new Intent(context, DownloadSelectActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_PROJECT, courseProject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_select);
        // Binding must happen before init, which anchors the popup menu on a bound view.
        ButterKnife.bind(this);
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mDownloadStatusReceiver == null) {
            mDownloadStatusReceiver = new DownloadStatusReceiver(mIntent -> {
                // A broadcast without a lesson id (default 0) is ignored.
                int lessonId = mIntent.getIntExtra("lessonId", 0);
                if (lessonId == 0) {
                    return;
                }
                // The row state is rebuilt from the stored download record for this user, lesson
                // and domain, not from the intent's other extras.
                M3U8DbModel dbModel = M3U8Util.queryM3U8Model(mContext, ApiTokenUtils.getUserInfo().id,
                        lessonId, WeldemexApp.app.domain, 2);

                // The adapter exists only after the lesson list has arrived, so broadcasts before
                // that change nothing.
                if (mAdapter != null) {
                    updateListViewItemStatus(lessonId, dbModel);
                }
            });
            registerReceiver(
                    mDownloadStatusReceiver,
                    new IntentFilter("android.intent.action.DOWNLOAD_STATUS")
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDownloadStatusReceiver != null) {
            unregisterReceiver(mDownloadStatusReceiver);
        }
    }

    /**
     * Reads the launch extras, builds the definition menu and the loading dialog, then hands the
     * course id to a new presenter; the dialog is built first so it exists if the presenter shows
     * it while loading.
     */
    private void init() {

        Intent intent = getIntent();
        mCourseId = intent.getIntExtra(COURSE_ID, 0);
        mCourseProject = (CourseProject) intent.getSerializableExtra(COURSE_PROJECT);
        mPopupMenu = new PopupMenu(this, tvVideoDefinitionOption);
        mPopupMenu.getMenuInflater().inflate(R.menu.video_definition_option_menu, mPopupMenu.getMenu());
        mPopupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.menu_video_sd:
                    mCurVideoDefinition = 1;
                    break;
                case R.id.menu_video_hd:
                    mCurVideoDefinition = 2;
                    break;
                case R.id.menu_video_shd:
                    mCurVideoDefinition = 3;
                    break;
                default:
                    break;
            }

            tvVideoDefinitionOption.setText(item.getTitle().toString());
            return true;
        });

        loadDialog = LoadDialog.create(this);
        loadDialog.setMessage(getString(R.string.loading));
        mPresenter = new DownloadSelectPresenter(this, mCourseProject);
        mPresenter.onLoadCourseTask(mCourseId);
    }

    @OnClick(R.id.iv_back)
    public void onBackClick(View view) {
        finish();
    }

    /**
     * Queues every selected lesson through the presenter at the current definition and clears its
     * flag. Without Wi-Fi and with offline type 0, the user must confirm first, and only a
     * callback type of 2 goes on to download.
     */
    @OnClick(R.id.tv_download)
    public void onDownloadClick(View view) {
        // Below 50 MiB free a toast tells so and nothing is queued.
        if (DeviceUtils.getDeviceFreeSize() < LIMIT_SIZE) {
            ToastUtils.showShort(R.string.download_memory_size);
            return;
        }
        if (!AppUtil.isWiFiConnect(this) && AppConfigUtils.getOfflineType() == 0) {
            PopupDialog popupDialog = PopupDialog.createMuilt(this, getString(R.string.notification), getString(R.string.play_with_4g_info), type -> {
                if (type != 2 || mLessonList == null) {
                    return;
                }

                for (LessonItemBean item : mLessonList) {
                    if (item.isSelected) {
                        mPresenter.download(item, mCurVideoDefinition);
                        item.isSelected = false;
                    }
                }
            });
            popupDialog.setOkText(getString(R.string.yes));
            popupDialog.setCancelText(getString(R.string.no));
            popupDialog.setCanceledOnTouchOutside(false);
            popupDialog.show();

        } else {
            if (mLessonList == null) {
                return;
            }
            for (LessonItemBean item : mLessonList) {
                // Locked lessons are passed over even if their flag is set.
                if (item.lock) {
                    continue;
                }
                if (item.isSelected) {
                    item.isSelected = false;
                    mPresenter.download(item, mCurVideoDefinition);
                }
            }
        }
    }

    @OnClick(R.id.tv_video_definition_option)
    public void onVideoDefinitionOption(View view) {
        mPopupMenu.show();
    }

    @OnClick(R.id.tv_select_all)
    public void onSelectAllClick(View view) {
        if (tvSelectAll.getVisibility() == View.VISIBLE && tvSelectAll.getText().equals(getString(R.string.select_all))) {
            tvSelectAll.setText(getString(R.string.select_all_cancel));
            for (List<LessonItemBean> childItem : mChildItems) {
                for (LessonItemBean lessonItemBean : childItem) {
                    if (lessonItemBean.lock) {
                        continue;
                    }
                    if (lessonItemBean.m3u8Model == null) {
                        lessonItemBean.isSelected = true;
                    }
                }
            }

        } else if (tvSelectAll.getVisibility() == View.VISIBLE && tvSelectAll.getText().equals(getString(R.string.select_all_cancel))) {
            tvSelectAll.setText(getString(R.string.select_all));
            for (List<LessonItemBean> childItem : mChildItems) {
                for (LessonItemBean lessonItemBean : childItem) {
                    if (lessonItemBean.m3u8Model == null) {
                        lessonItemBean.isSelected = false;
                    }
                }
            }
        }


        // Null until the list has loaded; in that case only the flags and the button text change.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDialog() {
        loadDialog.show();
    }

    @Override
    public void dismissDialog() {
        loadDialog.dismiss();
    }

    @Override
    public void setListViewEvents(List<LessonItemBean> lessonItems) {

        mLessonList = lessonItems;
        if (mLessonList != null) {
            composeLessonItems(mLessonList);
            // Balances the parallel lists: if there are more child lists than groups, a group
            // titled CHAPTER_TOP is inserted at index 0 so the first child list gets a header.
            if (mGroupItems.size() < mChildItems.size()) {
                LessonItemBean lessonItem = new LessonItemBean();
                lessonItem.title = CHAPTER_TOP;
                mGroupItems.add(0, lessonItem);
            }
        } else {
            return;
        }

        mAdapter = new DownloadSelectAdapter(this, mGroupItems, mChildItems);
        elDownloadListView.setAdapter(mAdapter);
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            elDownloadListView.expandGroup(i);
        }

        elDownloadListView.setOnChildClickListener((expandableListView, view, i, j, l) -> {
            LessonItemBean item = mAdapter.getChild(i, j);
            // Returning true consumes the click, so a locked lesson only shows a toast and its
            // flag stays as it is.
            if (item.lock) {
                ToastUtils.showShort(R.string.lesson_task_lock);
                return true;
            }
            item.isSelected = !item.isSelected;
            mAdapter.notifyDataSetChanged();
            return false;
        });

        elDownloadListView.setOnGroupClickListener((expandableListView, view, i, l) -> {
            // This runs before the list toggles the group, and false is returned so the default
            // toggle still follows. isGroupExpanded therefore gives the state before the click,
            // and the indicator text is set from that.
            if (view.getTag() instanceof DownloadSelectActivity.GroupPanel) {
                DownloadSelectActivity.GroupPanel panel = (DownloadSelectActivity.GroupPanel) view.getTag();
                if (expandableListView.isGroupExpanded(i)) {
                    panel.ivIndicator.setText(getString(R.string.font_less));
                } else {
                    panel.ivIndicator.setText(getString(R.string.font_more));
                }
            }
            return false;
        });
    }

    @Override
    public void updateListViewItemStatus(int mLessonId, M3U8DbModel m3u8DbModel) {
        mAdapter.updateDownloadStatus(mLessonId, m3u8DbModel);
    }


    /**
     * A chapter item, whose itemType and type are both "chapter", becomes a group. Every other
     * item joins the current child list, which is closed when the next item is a chapter or the
     * list ends, and chapters with no lessons are dropped. Example: [chapter A, chapter B, lesson
     * x, unit u] gives groups [B] and children [[x, u]]. B is numbered 2 because groupId also
     * counts A, and u is numbered 1. itemType and type must be non-null, since equals is called on
     * them.
     */
    private void composeLessonItems(List<LessonItemBean> lessonItems) {
        List<LessonItemBean> lessonItemBeans = new ArrayList<>();
        int groupId = 0;
        int itemId = 0;

        for (int i = 0, length = lessonItems.size(); i < length; i++) {
            LessonItemBean item = lessonItems.get(i);
            String itemType = item.itemType;
            String type = item.type;

            if (itemType.equals("chapter") && type.equals("chapter")) {
                groupId++;
                item.title = String.format("第%s章 %s", groupId, item.title);

                // drop the previous chapter if it got no children
                if (mGroupItems.size() != 0 && mChildItems.size() < mGroupItems.size()) {
                    mGroupItems.remove(mGroupItems.size() - 1);
                }
                mGroupItems.add(item);

            } else {
                if (type.equals("unit")) {
                    itemId++;
                    // Units are numbered across the whole course, because itemId is never reset at
                    // a new chapter.
                    item.title = String.format("第%s节 %s", itemId, item.title);
                }
                // Lessons before the first chapter get a group with an empty title, so their child
                // list has a header.
                if (mGroupItems.size() == 0) {
                    LessonItemBean lessonItemBean = new LessonItemBean();
                    lessonItemBean.title = "";
                    mGroupItems.add(lessonItemBean);
                }
                lessonItemBeans.add(item);
                // The last item closes the current child list, since no later chapter will do it.
                if (i == lessonItems.size() - 1) {
                    mChildItems.add(lessonItemBeans);
                    break;
                } else {
                    LessonItemBean nextItem = lessonItems.get(i + 1);

                    if (nextItem.itemType.equals("chapter") && nextItem.type.equals("chapter")) {
                        mChildItems.add(lessonItemBeans);
                        lessonItemBeans = new ArrayList<>();
                    }
                }
            }
        }

        // A chapter as the very last item has no lessons, and no later chapter runs the check
        // inside the loop, so it is removed here.
        if (mGroupItems.size() != 0 && mChildItems.size() < mGroupItems.size()) {
            mGroupItems.remove(mGroupItems.size() - 1);
        }
    }

    @Override
    protected View getCustomToolbar(ViewGroup customLayout) {
        return LayoutInflater.from(this).inflate(R.layout.toolbar_download_select, customLayout, false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatus(MessageEvent<Integer> event) {
        int type = event.getType();
        M3U8DbModel dbModel = new M3U8DbModel();
        // 10: downloading, 11: download finished
        switch (type) {
            case 10:
                dbModel.finish = 0;
                updateListViewItemStatus(event.getMessageBody(), dbModel);
                break;
            case 11:
                dbModel.finish = 1;
                updateListViewItemStatus(event.getMessageBody(), dbModel);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the views of one lesson row, bound from that row's view.
     */
    static class ChildPanel {

        @BindView(R.id.tv_lesson_chapter)
        TextView tvUnitTitle;
        @BindView(R.id.tv_lesson_name)
        TextView tvLessonTitle;
        @BindView(R.id.iv_download_finish)
        TextView tvDownloadFinish;
        @BindView(R.id.iv_download_selected)
        ESNewIconView ivDownloadSelected;
        @BindView(R.id.rl_lesson_info)
        View viewLessonInfo;
        @BindView(R.id.rl_unit_title)
        View viewLessonUnitTitle;

        ChildPanel(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the title and expand indicator of one chapter row; the group click listener reads it
     * from the row view's tag.
     */
    static class GroupPanel {

        @BindView(R.id.tv_group)
        TextView tvGroupTitle;
        @BindView(R.id.iv_indicator)
        ESNewIconView ivIndicator;

        GroupPanel(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
