package com.weldemex.kuozhi.clean.module.main.news.im;

import android.content.Intent;
import android.os.Bundle;

import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.module.thread.detail.ThreadDetailActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The discussion screen (plugin "DiscussDetailActivity") that a thread notification opens on
 * schools before 10.0.0: the thread detail of course thread_target_id and thread from_id, replied
 * to as the user's role.
 */
public class DiscussDetailActivity extends ThreadDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra(COURSE_ID, intent.getIntExtra("thread_target_id", 0))
                .putExtra(THREAD_ID, intent.getIntExtra("from_id", 0))
                .putExtra(MODE, ApiTokenUtils.getUserInfo().isTeacher() ? TEACHER : USER);
        super.onCreate(savedInstanceState);
    }

    /**
     * The hook the EventBus index names for this screen; the thread detail acts on its events itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
    }
}
