/*
 * Keeps one user's conversations as a JSON array in a private SharedPreferences file, stored under
 * the user's id as the key. Every read parses the stored JSON afresh and sorts it newest first, so
 * each lookup sees the latest save. save, and newMessage and clearReadCount through it, read the
 * whole list, change it and write all of it back.
 */
package com.weldemex.kuozhi.imserver;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversations of one user (the IM client's), kept on the device, newest first.
 */
public class ConvManager {
    private static final String PREFS = "im_conversations";

    private final SharedPreferences mPrefs;
    private final int mUid;

    ConvManager(Context context, int uid) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        mUid = uid;
    }

    public List<ConvEntity> getConvList() {
        // A user with nothing stored yet gets "[]", an empty list.
        List<ConvEntity> list = new Gson().fromJson(mPrefs.getString(String.valueOf(mUid), "[]"),
                new TypeToken<List<ConvEntity>>() {
                }.getType());
        // Sorts by updatedTime, newest first. save appends at the end, so this sort is what
        // restores the order on the next read.
        Collections.sort(list, (a, b) -> Long.compare(b.getUpdatedTime(), a.getUpdatedTime()));
        return list;
    }

    public ConvEntity getConvByConvNo(String convNo) {
        for (ConvEntity conv : getConvList()) {
            if (conv.getConvNo().equals(convNo)) {
                return conv;
            }
        }
        return null;
    }

    public ConvEntity getConvByTypeAndId(String type, int targetId) {
        for (ConvEntity conv : getConvList()) {
            if (type.equals(conv.getType()) && conv.getTargetId() == targetId) {
                return conv;
            }
        }
        return null;
    }

    /**
     * Adds the conversation, or replaces the one of its convNo.
     */
    public ConvEntity save(ConvEntity convEntity) {
        List<ConvEntity> list = getConvList();
        // The fresh id is one above the largest stored id and at least size + 1; stored ids 1, 2
        // and 5 give 6.
        int id = list.size() + 1;
        // Walking backwards lets remove(i) drop every entry with the same convNo without skipping
        // any. The removed entry's id passes to the incoming one.
        for (int i = list.size() - 1; i >= 0; i--) {
            id = Math.max(id, list.get(i).getId() + 1);
            if (list.get(i).getConvNo().equals(convEntity.getConvNo())) {
                convEntity.setId(list.remove(i).getId());
            }
        }
        // Only a conversation still without an id (0) takes the fresh one; a nonzero id is kept.
        if (convEntity.getId() == 0) {
            convEntity.setId(id);
        }
        convEntity.setUid(mUid);
        list.add(convEntity);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        mPrefs.edit().putString(String.valueOf(mUid), new Gson().toJson(list)).apply();
        return convEntity;
    }

    /**
     * A new message in the conversation (made if it isn't there yet): it becomes the last one and,
     * unless it is read already, one more unread.
     */
    public ConvEntity newMessage(String convNo, String type, int targetId, String targetName, String laterMsg, boolean read) {
        ConvEntity conv = getConvByConvNo(convNo);
        if (conv == null) {
            conv = new ConvEntity();
            conv.setConvNo(convNo);
            conv.setType(type);
            conv.setTargetId(targetId);
            conv.setTargetName(targetName);
        }
        conv.setLaterMsg(laterMsg);
        conv.setUpdatedTime(System.currentTimeMillis());
        // IMClient passes read as true while a screen in front shows the conversation, so in that
        // case the count is not raised.
        if (!read) {
            conv.setUnRead(conv.getUnRead() + 1);
        }
        return save(conv);
    }

    public void clearReadCount(String convNo) {
        ConvEntity conv = getConvByConvNo(convNo);
        // Skips the write when there is nothing to clear.
        if (conv != null && conv.getUnRead() != 0) {
            conv.setUnRead(0);
            save(conv);
        }
    }
}
