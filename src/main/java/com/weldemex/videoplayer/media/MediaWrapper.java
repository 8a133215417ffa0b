package com.weldemex.videoplayer.media;

import android.net.Uri;

/**
 * A media a player service plays: its address.
 */
public class MediaWrapper {
    private final Uri mUri;

    public MediaWrapper(Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }
}
