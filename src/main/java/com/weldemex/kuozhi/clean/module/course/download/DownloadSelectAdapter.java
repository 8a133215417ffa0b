/*
 * Backs an expandable list of course groups and their lesson rows, from which the user picks what
 * to download. Group titles come from mGroupItems and rows from mChildItems, two lists kept
 * parallel by index. Both row types reuse recycled views through a holder stored in the view tag.
 * Each lesson row shows either a selection glyph or a status text taken from its attached
 * M3U8DbModel, and updateDownloadStatus swaps that model in place and redraws the list.
 */
package com.weldemex.kuozhi.clean.module.course.download;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.LessonItemBean;
import com.weldemex.kuozhi.clean.bean.m3u8.M3U8DbModel;

import java.util.List;

public class DownloadSelectAdapter extends BaseExpandableListAdapter {
    private Context mContext;

    /**
     * Group i here must match inner list i of mChildItems, since getChildrenCount and getChild
     * index the second list by the group position.
     */
    private List<LessonItemBean> mGroupItems;
    private List<List<LessonItemBean>> mChildItems;

    public DownloadSelectAdapter(Context context, List<LessonItemBean> groupItems, List<List<LessonItemBean>> childItems) {
        mGroupItems = groupItems;
        mChildItems = childItems;
        mContext = context;
    }

    /**
     * Sets the model on every child whose id equals lessonId, across all groups, so duplicate ids
     * all change; notifyDataSetChanged then rebinds the rows so they show the new status text.
     */
    public void updateDownloadStatus(int lessonId, M3U8DbModel m3U8DbModel) {
        for (List<LessonItemBean> group : mChildItems) {
            for (LessonItemBean lessonItemBean : group) {
                if (lessonItemBean.id == lessonId) {
                    lessonItemBean.m3u8Model = m3U8DbModel;
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGroupItems.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return mChildItems.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return mGroupItems.get(i);
    }

    @Override
    public LessonItemBean getChild(int i, int i1) {
        return mChildItems.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Ids are bare positions, so child 0 of every group has id 0; hasStableIds returning false
     * keeps the list from treating them as unique.
     */
    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        DownloadSelectActivity.GroupPanel panel;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_group, null);
            panel = new DownloadSelectActivity.GroupPanel(convertView);
            convertView.setTag(panel);
        } else {
            panel = (DownloadSelectActivity.GroupPanel) convertView.getTag();
        }

        LessonItemBean group = mGroupItems.get(i);
        panel.tvGroupTitle.setText(group.title);

        return convertView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View convertView, ViewGroup viewGroup) {
        DownloadSelectActivity.ChildPanel panel;
        // A new row is inflated once and keeps its holder in the tag; a recycled row hands back
        // the same holder, so each visibility and text below has to be set again on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lesson_child, null);
            panel = new DownloadSelectActivity.ChildPanel(convertView);
            convertView.setTag(panel);
        } else {
            panel = (DownloadSelectActivity.ChildPanel) convertView.getTag();
        }

        LessonItemBean child = mChildItems.get(i).get(i1);
        // Only items whose itemType is "lesson" get the download row; any other item shows the
        // unit title row instead.
        if ("lesson".equals(child.itemType)) {
            panel.viewLessonUnitTitle.setVisibility(View.GONE);
            panel.viewLessonInfo.setVisibility(View.VISIBLE);
            panel.tvLessonTitle.setText(child.title);

            // finish 1 shows the finished text, 0 shows downloading, -1 shows waiting, and no
            // model shows the selection glyph; a model with any other finish value changes neither
            // view, so both keep the recycled row's state.
            if (child.m3u8Model != null && child.m3u8Model.finish == 1) {
                panel.ivDownloadSelected.setVisibility(View.GONE);
                panel.tvDownloadFinish.setVisibility(View.VISIBLE);
                panel.tvDownloadFinish.setText(R.string.download_finish);
            } else if (child.m3u8Model != null && child.m3u8Model.finish == 0) {
                panel.ivDownloadSelected.setVisibility(View.GONE);
                panel.tvDownloadFinish.setVisibility(View.VISIBLE);
                panel.tvDownloadFinish.setText(R.string.downloading);
            } else if (child.m3u8Model != null && child.m3u8Model.finish == -1) {
                panel.ivDownloadSelected.setVisibility(View.GONE);
                panel.tvDownloadFinish.setVisibility(View.VISIBLE);
                panel.tvDownloadFinish.setText(R.string.wait_download);
            } else if (child.m3u8Model == null) {
                panel.ivDownloadSelected.setVisibility(View.VISIBLE);
                panel.tvDownloadFinish.setVisibility(View.GONE);
            }

            // The glyph is a font icon drawn as text, so selection is shown by swapping its string
            // and color.
            if (child.isSelected) {
                panel.ivDownloadSelected.setText(R.string.font_download_select);
                panel.ivDownloadSelected.setTextColor(mContext.getResources().getColor(R.color.primary_color));
            } else {
                panel.ivDownloadSelected.setText(R.string.font_download_unselect);
                panel.ivDownloadSelected.setTextColor(mContext.getResources().getColor(R.color.secondary2_font_color));
            }

            // This runs after the selection text so it wins: a locked lesson gets a blank glyph
            // over the lock image, while the empty drawable in the else branch removes a lock
            // image left on a row recycled from a locked lesson.
            if (child.lock) {
                panel.ivDownloadSelected.setText("");
                panel.ivDownloadSelected.setBackgroundResource(R.drawable.lesson_status_lock);
            } else {
                BitmapDrawable drawable = new BitmapDrawable();
                panel.ivDownloadSelected.setBackground(drawable);
            }
        } else {
            // Unit rows hide the lesson part, so the status views are left untouched for them.
            panel.viewLessonUnitTitle.setVisibility(View.VISIBLE);
            panel.tvUnitTitle.setText(child.title);
            panel.viewLessonInfo.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
