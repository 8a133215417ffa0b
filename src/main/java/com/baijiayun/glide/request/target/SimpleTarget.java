package com.baijiayun.glide.request.target;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baijiayun.glide.request.transition.Transition;

/**
 * The SDK's relocated name of Glide's SimpleTarget: a target of the served Glide that hands the
 * resource on under the relocated Transition type.
 */
public abstract class SimpleTarget<Z> extends com.bumptech.glide.request.target.SimpleTarget<Z> {

    public abstract void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition);

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Z> transition) {
        onResourceReady(resource, transition == null ? null : (Transition<Z>) transition::transition);
    }
}
