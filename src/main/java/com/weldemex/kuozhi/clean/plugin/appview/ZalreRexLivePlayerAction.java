/*
 * Starts the player library's native playback or live activity, forwarding every bundle entry as
 * intent extras so the target screen reads the same keys.
 */
package com.weldemex.kuozhi.clean.plugin.appview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrerex.player.activity.LiveNativeActivity;
import com.zalrerex.player.activity.PlaybackNativeActivity;

public class ZalreRexLivePlayerAction {

    private Activity mActivity;

    public ZalreRexLivePlayerAction(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void invoke(Bundle bundle) {
        // A missing or non-boolean replayState defaults to false, which opens the live screen.
        boolean replayState = bundle.getBoolean("replayState", false);
        if (replayState) {
            Intent replay = new Intent(mActivity, PlaybackNativeActivity.class);
            replay.putExtras(bundle);
            mActivity.startActivity(replay);
        } else {
            Intent intent = new Intent(mActivity, LiveNativeActivity.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }
}
