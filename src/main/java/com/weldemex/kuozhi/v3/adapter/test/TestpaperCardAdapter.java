/*
 * Supplies the numbered cells of an answer card, one per question. Each cell shows its 1-based
 * question number and is greyed out and disabled once that question has an answer.
 */
package com.weldemex.kuozhi.v3.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.test.QuestionItem;

import java.util.List;

public class TestpaperCardAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<QuestionItem> mList;
    private Context mContext;
    /**
     * Indexed in step with mList, so it needs at least as many entries as mList. An entry may be
     * null.
     */
    private List<List<String>> mAnswers;
    private int mResource;


    public TestpaperCardAdapter(Context context, List<QuestionItem> list, List<List<String>> answers, int resource) {
        mList = list;
        mContext = context;
        mAnswers = answers;
        mResource = resource;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell keeps the previous position's state, so enabled state, color and text are
        // all set again on every call.
        if (convertView == null) {
            convertView = inflater.inflate(mResource, null);
        }
        TextView textView = (TextView) convertView;
        // For example, a null or empty answer list at position 0 gives an enabled cell in the
        // primary font color labeled 1.
        boolean isAnswered = mAnswers.get(position) != null && mAnswers.get(position).size() > 0;
        textView.setEnabled(!isAnswered);
        textView.setTextColor(ContextCompat.getColor(mContext, isAnswered ? R.color.disabled2_hint_color : R.color.primary_font_color));
        textView.setText((position + 1) + "");
        return convertView;
    }
}
