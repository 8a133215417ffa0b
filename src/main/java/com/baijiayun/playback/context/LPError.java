package com.baijiayun.playback.context;

public class LPError extends Throwable {
    private final int code;

    public LPError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
