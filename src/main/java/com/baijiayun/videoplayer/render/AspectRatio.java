package com.baijiayun.videoplayer.render;

/**
 * How a video fills its container: whole inside it, keeping its ratio, or stretched over it.
 */
public enum AspectRatio {
    AspectRatio_FIT_PARENT,
    AspectRatio_MATCH_PARENT
}
