/*
 * Remembers the playback position of each video in SharedPreferences, stored as a JSON list
 * ordered most-recent first and capped at 100 entries. The constructor loads the list once.
 * onCounter and updateImmediately move a video's entry to the front and rewrite the whole list,
 * and getPlayedPositionByVideoId reads from memory. After release(), writes return early and
 * lookups return 0.
 */
package com.baijiayun.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.baijiayun.videoplayer.bean.BreakPointMemoryModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.lang.reflect.Type;
import java.util.LinkedList;

class BreakPointMemoryHelper {

    private static final int MAX_SIZE = 100;
    private static final int INTERVAL = 5;
    private static final String FILE_NAME = "BreakPointMemory";
    private static final String KEY = "BreakPointMemoryInfo";
    private LinkedList<BreakPointMemoryModel> linkedList;
    private SharedPreferences sp;
    /**
     * This single object is reused for every lookup: only its videoId is set, and
     * linkedList.indexOf then matches entries through the model's equals.
     */
    private BreakPointMemoryModel lookupKey;//查找用的临时对象
    private boolean isDataLoaded = false;
    private Gson gson = new Gson();

    BreakPointMemoryHelper(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        lookupKey = new BreakPointMemoryModel(0, 0, 0);
        loadData();
    }

    private void loadData() {
        String json = sp.getString(KEY, null);
        // A missing value or JSON that fails to parse both leave an empty list, so lookups still
        // work.
        if (TextUtils.isEmpty(json)) {
            linkedList = new LinkedList<>();
        } else {
            try {
                Type t = new TypeToken<LinkedList<BreakPointMemoryModel>>() {
                }.getType();
                linkedList = gson.fromJson(json, t);
            } catch (Exception e) {
                e.printStackTrace();
                linkedList = new LinkedList<>();
            }
        }
        isDataLoaded = true;
    }

    public void onCounter(final long videoId, final int pos, int duration, boolean immediately) {
        if (videoId <= 0) {
            return;
        }
        if (!isDataLoaded) {
            return;
        }
        if (!immediately) {
            // Unless immediately is set, only positions that are multiples of INTERVAL are saved;
            // 12 is skipped and 15 is written.
            if (pos % INTERVAL != 0) {
                return;
            }
        }
        lookupKey.videoId = videoId;
        int index = linkedList.indexOf(lookupKey);
        BreakPointMemoryModel itemNew = null;
        if (index < 0) {
            itemNew = new BreakPointMemoryModel(videoId, pos, duration);
        } else {
            // An existing entry is removed and re-added at the front, so the list stays ordered by
            // most recent update.
            itemNew = linkedList.remove(index);
            itemNew.pos = pos;
            itemNew.duration = duration;
        }
        linkedList.addFirst(itemNew);
        if (linkedList.size() > MAX_SIZE) {
            // Evicts the least recently updated video once the list grows past MAX_SIZE.
            linkedList.removeLast();
        }
        // apply() writes asynchronously and stores the whole list each time.
        sp.edit().putString(KEY, gson.toJson(linkedList)).apply();

    }

    public void onCounter(long videoId, int pos, int duration) {
        onCounter(videoId, pos, duration, false);
    }

    public void updateImmediately(long videoId, int pos, int duration) {
        onCounter(videoId, pos, duration, true);
    }

    int getPlayedPositionByVideoId(final long videoId) {
        if (!isDataLoaded) {
            // Returns 0 both for an unknown video and after release.
            return 0;
        }
        lookupKey.videoId = videoId;
        int index = linkedList.indexOf(lookupKey);
        if (index < 0) {
            return 0;
        }
        return linkedList.get(index).pos;
    }

    /**
     * 必须release方法，
     * 释放这个对象！！！
     */
    void release() {
        isDataLoaded = false;
        gson = null;
        linkedList = null;
        lookupKey = null;
        sp = null;
    }


    @VisibleForTesting
    public static void main(String[] args) {
        // Records videos 1 to 6 at position 5, which prints [6,5,4,3,2,1] by id. Updating 2 and
        // then 3 moves them to the front, giving [3,2,6,5,4,1].
        BreakPointMemoryHelper breakPointMemoryHelper = new BreakPointMemoryHelper(WeldemexApp.app);
        breakPointMemoryHelper.onCounter(1, 5, 10);
        breakPointMemoryHelper.onCounter(2, 5, 10);
        breakPointMemoryHelper.onCounter(3, 5, 10);
        breakPointMemoryHelper.onCounter(4, 5, 10);
        breakPointMemoryHelper.onCounter(5, 5, 10);
        breakPointMemoryHelper.onCounter(6, 5, 10);

        System.out.println(breakPointMemoryHelper.linkedList);

        breakPointMemoryHelper.onCounter(2, 10, 10);
        breakPointMemoryHelper.onCounter(3, 10, 10);
        System.out.println(breakPointMemoryHelper.linkedList);
    }
}
