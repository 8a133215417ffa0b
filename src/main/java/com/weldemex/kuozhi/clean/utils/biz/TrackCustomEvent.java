/*
 * A builder collects the context and the event name, and track() passes both to the statistics
 * service's StatService.trackCustomEvent. A built object keeps its values, so track() can be
 * called on it again to report the same event once more.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.content.Context;

import com.tencent.stat.StatService;

/**
 * One custom event for the statistics service, e.g. a tap the app counts.
 */
public class TrackCustomEvent {
    private final Context mContext;
    private final String mEvent;

    private TrackCustomEvent(Builder builder) {
        mContext = builder.context;
        mEvent = builder.event;
    }

    public void track() {
        StatService.trackCustomEvent(mContext, mEvent);
    }

    public static class Builder {
        private Context context;
        private String event;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setEvent(String event) {
            this.event = event;
            return this;
        }

        public TrackCustomEvent build() {
            return new TrackCustomEvent(this);
        }
    }
}
