/*
 * Implements LPSDKContext for playback without a live connection. Room and chat requests both go
 * to one LPMockRoomServer driven by the SAEngine. The current user and the teacher are fixed local
 * models. The global view model is created in the constructor and created again on demand after
 * onDestroy.
 */
package com.baijiayun.playback.mocklive;

import android.content.Context;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.context.OnLiveRoomListener;
import com.baijiayun.playback.context.PBConstants;
import com.baijiayun.playback.mockserver.ChatServer;
import com.baijiayun.playback.mockserver.LPMockRoomServer;
import com.baijiayun.playback.mockserver.RoomServer;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.viewmodel.impl.LPGlobalViewModel;

public class PBSDKContextImpl implements LPSDKContext {

    private Context mContext;
    private LPGlobalViewModel globalViewModel;
    // mock用的RoomServer
    private LPMockRoomServer mRoomServer;
    private LPUserModel mCurrentUser;
    private LPUserModel mTeacher;
    private OnLiveRoomListener mRoomListener;
    private SAEngine mSAEngine;

    public PBSDKContextImpl(Context context, SAEngine SAEngine) {
        this.mContext = context;
        this.mSAEngine = SAEngine;
        globalViewModel = new LPGlobalViewModel(this);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public RoomServer getRoomServer() {
        // Created on first use from either getter, so getRoomServer and getChatServer return the
        // same instance.
        if (mRoomServer == null) {
            mRoomServer = new LPMockRoomServer(mSAEngine);
        }
        return mRoomServer;
    }

    @Override
    public LPUserModel getCurrentUser() {
        // Built once: the current user is an invisible Android assistant whose id is
        // Integer.MIN_VALUE as a string, "-2147483648".
        if (mCurrentUser == null) {
            mCurrentUser = new LPUserModel();
            mCurrentUser.endType =  PBConstants.LPEndType.Android;
            mCurrentUser.type =  PBConstants.LPUserType.Assistant;
            mCurrentUser.userId = String.valueOf(Integer.MIN_VALUE);
            mCurrentUser.status =  PBConstants.LPUserState.Invisible;

        }
        return mCurrentUser;
    }

    @Override
    public LPUserModel getTeacherUser() {
        if (mTeacher == null) {
            mTeacher = new LPUserModel();
            mTeacher.endType = PBConstants.LPEndType.Android;
            mTeacher.type = PBConstants.LPUserType.Teacher;
            mTeacher.name = "老师";
            // -Integer.MAX_VALUE is -2147483647, one above the current user's id, so the two ids
            // never collide.
            mTeacher.userId = String.valueOf(-Integer.MAX_VALUE);
            mTeacher.status = PBConstants.LPUserState.Online;
        }
        return mTeacher;
    }

    @Override
    public ChatServer getChatServer() {
        if (mRoomServer == null) {
            mRoomServer = new LPMockRoomServer(mSAEngine);
        }
        return mRoomServer;
    }

    @Override
    public void onDestroy() {
        // Releases the view model and drops the Context reference; the room server and both users
        // are kept.
        if (globalViewModel != null) {
            globalViewModel.onDestroy();
            globalViewModel = null;
        }
        mContext = null;
    }

    @Override
    public LPGlobalViewModel getGlobalVM() {
        // Recreates the view model if onDestroy cleared it, bound again to this context.
        if (globalViewModel == null) {
            globalViewModel = new LPGlobalViewModel(this);
        }
        return globalViewModel;
    }

    @Override
    public OnLiveRoomListener getRoomErrorListener() {
        return mRoomListener;
    }

    @Override
    public void setErrorListener(OnLiveRoomListener roomListener) {
        mRoomListener = roomListener;
    }

    @Override
    public boolean isTeacherOrAssistant() {
        return false;
    }

    @Override
    public String getVersion() {
        return "2.0.0";
    }
}
