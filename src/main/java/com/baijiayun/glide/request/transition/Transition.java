package com.baijiayun.glide.request.transition;

/**
 * The SDK's relocated name of Glide's Transition.
 */
public interface Transition<R> extends com.bumptech.glide.request.transition.Transition<R> {
}
