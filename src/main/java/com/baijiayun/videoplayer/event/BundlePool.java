package com.baijiayun.videoplayer.event;

import android.os.Bundle;

/**
 * The bundles that carry event data, reused in turn: a listener reads one while it is called and
 * keeps none.
 */
public class BundlePool {

    private static final Bundle[] POOL = new Bundle[8];
    private static int next;

    public static synchronized Bundle obtain() {
        Bundle bundle = POOL[next];
        if (bundle == null) {
            bundle = POOL[next] = new Bundle();
        } else {
            bundle.clear();
        }
        next = (next + 1) % POOL.length;
        return bundle;
    }
}
