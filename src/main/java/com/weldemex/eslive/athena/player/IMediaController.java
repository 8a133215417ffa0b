/*
 * Contract for a playback control overlay that can be shown or hidden, anchored to a view, enabled
 * and bound to an Android MediaPlayerControl, with nested listeners for shown and hidden events.
 */
package com.weldemex.eslive.athena.player;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {

    void show();
    void hide();
    boolean isShowing();
    void setAnchorView(View view);
    void setEnabled(boolean enabled);
    void setMediaPlayer(MediaController.MediaPlayerControl player);
    void showOnce(View view);
    void show(int timeout);

    interface OnHiddenListener {
        void onHidden();
    }

    interface OnShowListener {
        void onShown();
    }
}
