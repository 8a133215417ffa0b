package com.baijiayun.playback.context;

/** Told of a room's errors. */
public interface OnLiveRoomListener {
}
