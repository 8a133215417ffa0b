/*
 * Lists Friend items and shows a letter header above the first item of each letter. This assumes
 * the list is already sorted, so the same letters are adjacent. Sections are the char codes of the
 * first sort letter, and getPositionForSection scans the list from the start for the first match.
 */
package com.weldemex.kuozhi.clean.module.main.news.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.Friend;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends or groups, sorted by their sort letters; the first of each letter shows the letter.
 */
public class FriendAdapter extends BaseAdapter implements SectionIndexer {
    private final Context mContext;
    /**
     * Only grows: addFriendList appends and nothing clears it.
     */
    private final List<Friend> mList = new ArrayList<>();

    public FriendAdapter(Context context, WeldemexApp app) {
        mContext = context;
    }

    public void addFriendList(List<Friend> friends) {
        mList.addAll(friends);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false);
        Friend friend = mList.get(position);
        TextView catalog = view.findViewById(R.id.tv_catalog);
        catalog.setText(friend.getSortLetters());
        // The header shows only on a letter's first row: with letters A, A, B, rows 0 and 2 show
        // it; for row 2, 'B' is section 66 and its first position is 2.
        catalog.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_friend_name)).setText(friend.getNickname());
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * The first position of that letter, or -1.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            // Every item needs a non-empty sort letter string, since its first char is read.
            if (mList.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code, e.g. 'A' gives 65, the same kind of value the side bar
        // passes in.
        return mList.get(position).getSortLetters().charAt(0);
    }
}
