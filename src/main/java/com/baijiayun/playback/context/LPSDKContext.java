package com.baijiayun.playback.context;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.viewmodel.impl.LPGlobalViewModel;

/** What the view models of a room share: its servers, its users and its global view model. */
public interface LPSDKContext {
    Context getContext();

    RoomServer getRoomServer();

    ChatServer getChatServer();

    LPUserModel getCurrentUser();

    LPUserModel getTeacherUser();

    void onDestroy();

    LPGlobalViewModel getGlobalVM();

    OnLiveRoomListener getRoomErrorListener();

    void setErrorListener(OnLiveRoomListener listener);

    boolean isTeacherOrAssistant();

    String getVersion();
}
