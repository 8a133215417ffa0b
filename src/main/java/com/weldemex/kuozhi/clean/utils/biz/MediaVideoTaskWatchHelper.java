/*
 * Video variant: it reports and pauses counting on ON_STOP, and on ON_DESTROY it only cancels the
 * timer, sending no further report.
 */
package com.weldemex.kuozhi.clean.utils.biz;

public class MediaVideoTaskWatchHelper extends MediaAudioTaskWatchHelper {

    public MediaVideoTaskWatchHelper(Builder builder) {
        super(builder);
    }

    @Override
    protected void onStop() {
        stop();
    }

    @Override
    protected void onDestroy() {
        destroyTimer();
    }
}
