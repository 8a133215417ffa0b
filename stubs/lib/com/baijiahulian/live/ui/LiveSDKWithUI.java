/*
 * Stand-in for the vendor's live room with its UI (com.baijiahulian.live.ui, not served): a whole
 * host program of its own (its room server, media and screens), which is not rebuilt here. Entering
 * a room checks what the app hands in and answers the callback with why the room can't open.
 */
package com.baijiahulian.live.ui;

import android.app.Activity;

import com.baijiahulian.livecore.LiveSDK;
import com.baijiahulian.livecore.context.LPConstants;

public class LiveSDKWithUI {

    public interface LiveSDKEnterRoomListener {
        void onError(String message);
    }

    public static class LiveRoomUserModel {
        final String name, avatar, number;
        final LPConstants.LPUserType type;

        public LiveRoomUserModel(String name, String avatar, String number, LPConstants.LPUserType type) {
            this.name = name;
            this.avatar = avatar;
            this.number = number;
            this.type = type;
        }
    }

    public static void enterRoom(Activity activity, long roomId, String sign, LiveRoomUserModel user, LiveSDKEnterRoomListener listener) {
        if (sign == null || sign.isEmpty() || user.name == null) {
            listener.onError("Live room " + roomId + ": no sign or user name");
        } else {
            String host = LiveSDK.customEnvironmentPrefix == null ? "the vendor's live service" : LiveSDK.customEnvironmentPrefix;
            listener.onError("Live room " + roomId + " (" + user.type + " " + user.name + ") runs on " + host + ", which this build does not include");
        }
    }
}
