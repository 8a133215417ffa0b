package com.baijiayun.playback.context;

/** An error of the room, with its code. */
public class LPError extends Throwable {
    public final int code;

    public LPError(int code, String message) {
        super(message);
        this.code = code;
    }
}
