/*
 * Opens a classroom in the Baijiayun SDK from bundle values: a recorded playback room when
 * replayState is set, otherwise a live room. Either SDK's reported error or status code is shown
 * as a toast on the same activity.
 */
package com.weldemex.kuozhi.clean.plugin.appview;

import android.app.Activity;
import android.os.Bundle;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.livecore.LiveSDK;
import com.baijiahulian.livecore.context.LPConstants;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;

import utils.ToastUtils;

public class BaijiayunPlayerAction {
    private Activity mActivity;

    public BaijiayunPlayerAction(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void invoke(Bundle bundle) {
        // A missing replayState key defaults to false, so bundles without it open the live room.
        boolean replayState = bundle.getBoolean("replayState", false);
        if (replayState) {
            String classId = bundle.getString("classId");
            String token = bundle.getString("token");
            PBRoomUI.enterPBRoom(mActivity, classId, token, "-1", (errorCode) -> {
                ToastUtils.show(mActivity, errorCode);
            });
        } else {
            String roomId = bundle.getString("roomId");
            String userName = bundle.getString("userName");
            String userNumber = bundle.getString("userNumber");
            String userType = bundle.getString("userType");
            String userAvatar = bundle.getString("userAvatar");
            String sign = bundle.getString("sign");
            // Sets a static SDK field before entering, so this prefix stays in effect for any
            // later room entry too; a missing key stores null.
            LiveSDK.customEnvironmentPrefix = bundle.getString("privateDomainPrefix");
            // userType and roomId must be numeric strings: a missing or non-numeric value makes
            // parseInt or parseLong throw NumberFormatException before the room opens.
            LiveSDKWithUI.LiveRoomUserModel userModel = new LiveSDKWithUI.LiveRoomUserModel(userName, userAvatar, userNumber,
                    LPConstants.LPUserType.from(Integer.parseInt(userType)));
            LiveSDKWithUI.enterRoom(mActivity, Long.parseLong(roomId), sign, userModel, (statusCode) -> {
                ToastUtils.show(mActivity, statusCode);
            });
        }
    }
}
