package com.weldemex.kuozhi.clean.plugin.appview;

import android.app.Activity;
import android.content.Intent;

import com.weldemex.eslive.athena.entity.LiveTicket;
import com.weldemex.eslive.athena.entity.User;
import com.weldemex.eslive.athena.ui.AthenaLivePlayerActivity;

import java.util.HashMap;

/**
 * Opens a live class on the live screen. The live info is the ticket's: the live API (httpUrl), the
 * room (roomNo), its token, and who enters (role, nickname).
 */
public class AthenaLivePlayerAction {

    protected Activity mActivity;

    public AthenaLivePlayerAction(Activity activity) {
        mActivity = activity;
    }

    public void startLive(HashMap<String, String> liveInfo, String courseTitle, boolean isMobileNetwork) {
        User user = new User();
        user.role = liveInfo.get("role");
        user.nickname = liveInfo.get("nickname");
        LiveTicket ticket = new LiveTicket(new LiveTicket.Extra(liveInfo.get("httpUrl"), liveInfo.get("roomNo"), liveInfo.get("token")), user);
        Intent intent = new Intent(AthenaLivePlayerActivity.ACTION);
        intent.setPackage(mActivity.getPackageName());
        intent.putExtra(AthenaLivePlayerActivity.LIVE_TICKET, ticket);
        intent.putExtra(AthenaLivePlayerActivity.COURSE_TITLE, courseTitle);
        intent.putExtra(AthenaLivePlayerActivity.IS_MOBILE_NETWORK, isMobileNetwork);
        mActivity.startActivity(intent);
    }
}
