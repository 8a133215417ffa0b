/*
 * Receives a player error by code, with details in a bundle.
 */
package com.baijiayun.videoplayer.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    void onErrorEvent(int errorCode, Bundle bundle);
}
