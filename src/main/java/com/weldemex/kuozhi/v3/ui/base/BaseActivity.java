package com.weldemex.kuozhi.v3.ui.base;

import com.weldemex.kuozhi.clean.bean.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base of the v3 screens: a clean BaseActivity (registered with EventBus while it lives) with
 * one more hook, for MessageEvents a v3 screen acts on in the main thread.
 */
public class BaseActivity extends com.weldemex.kuozhi.clean.module.base.BaseActivity {

    /**
     * Hook for a v3 screen (the main screen overrides it, sticky); posted events reach it in the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
    }
}
