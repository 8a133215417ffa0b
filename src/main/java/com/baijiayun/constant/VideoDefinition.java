package com.baijiayun.constant;

/**
 * A video's definition, with the type that playback statistics report.
 */
public enum VideoDefinition {
    Std(0), High(1), Super(2), _720P(3), _1080P(4), Audio(5);

    private final int type;

    VideoDefinition(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
