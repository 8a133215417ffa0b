package com.weldemex.videoplayer.service;

import android.os.Binder;

/**
 * What a player service hands to the screen that binds it: the service itself.
 */
public class PlayServiceBinder extends Binder {
    private final IPlayerService mService;

    public PlayServiceBinder(IPlayerService service) {
        mService = service;
    }

    public IPlayerService getService() {
        return mService;
    }
}
