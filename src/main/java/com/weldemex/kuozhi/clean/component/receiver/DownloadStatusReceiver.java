/*
 * The receiver only forwards; which broadcasts reach it depends on the filter it is registered
 * with.
 */
package com.weldemex.kuozhi.clean.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each download status broadcast ("android.intent.action.DOWNLOAD_STATUS", extra lessonId) on
 * to its callback.
 */
public class DownloadStatusReceiver extends BroadcastReceiver {
    /**
     * M3U8DownService sends this action limited to the app's own package.
     */
    public static final String ACTION = "android.intent.action.DOWNLOAD_STATUS";

    private final StatusCallback mCallback;

    public interface StatusCallback {
        void invoke(Intent intent);
    }

    public DownloadStatusReceiver(StatusCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every intent delivered is passed on, its action unchecked.
        mCallback.invoke(intent);
    }
}
