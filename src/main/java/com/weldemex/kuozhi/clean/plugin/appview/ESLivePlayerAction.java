/*
 * Launches replay or live screens through implicit intent actions, choosing between them by the
 * replayState entry of the ticket map. In both cases the whole map is passed as the live_ticket
 * extra.
 */
package com.weldemex.kuozhi.clean.plugin.appview;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;

public class ESLivePlayerAction extends AthenaLivePlayerAction {

    public ESLivePlayerAction(Activity activity) {
        super(activity);
    }

    @Override
    public void startLive(HashMap<String, String> liveInfo, String courseTitle, boolean isMobileNetwork) {
        Intent intent;
        // replayState must be exactly the string "true"; any other value, or no key, starts the
        // live screen, which alone also gets the title and network flag.
        if (liveInfo.containsKey("replayState") && liveInfo.get("replayState").equals("true")) {
            intent = new Intent("athena.ui.v3.ReplayActivity");
            intent.putExtra("live_ticket", liveInfo);
            mActivity.startActivity(intent);
        } else {
            intent = new Intent("athena.ui.v3.LiveActivity");
            intent.putExtra("live_ticket", liveInfo);
            intent.putExtra("course_title", courseTitle);
            intent.putExtra("is_mobile_network", isMobileNetwork);
            mActivity.startActivity(intent);
        }
    }
}
