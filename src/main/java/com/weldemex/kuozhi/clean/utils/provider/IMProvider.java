package com.weldemex.kuozhi.clean.utils.provider;

import android.content.Context;

import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.module.main.news.NewsFragment;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the conversations the news page lists up to date.
 */
public class IMProvider {
    private final Context mContext;

    public IMProvider(Context context) {
        mContext = context;
    }

    /**
     * The conversation is with that target (a user, course or classroom); the news page shows it.
     */
    public void updateConvEntityByType(String type, int targetId, ConvEntity convEntity) {
        convEntity.setType(type);
        convEntity.setTargetId(targetId);
        IMClient.getClient().getConvManager().save(convEntity);
        EventBus.getDefault().postSticky(new MessageEvent<>(NewsFragment.REFRESH));
    }
}
