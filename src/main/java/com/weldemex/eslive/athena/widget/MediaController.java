/*
 * Inflates three text buttons whose clicks go to optional listeners and tracks three states:
 * showing or not, camera curtain closed or not, and the orientation last reported. show and hide
 * change visibility and fire the shown and hidden listeners only when the showing state flips,
 * with one posted runnable doing the delayed hide. The screen-change button asks for the opposite
 * of the stored orientation but changes nothing itself; the stored value moves only through
 * updateStatus.
 */
package com.weldemex.eslive.athena.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldemex.eslive.R;
import com.weldemex.eslive.athena.player.IMediaController;

/**
 * The live screen's controller bar over its anchor: swap video and document, close or open the
 * camera view, and turn the screen. It hides itself after a while when shown with a timeout.
 */
public class MediaController extends FrameLayout implements IMediaController {
    /**
     * Milliseconds before show() hides the bar again.
     */
    private static final int DEFAULT_TIMEOUT = 3000;

    private final TextView mScreenSwitch;
    private final TextView mVideoCurtain;
    private final TextView mScreenChange;
    private boolean mShowing;
    /**
     * Starts false and flips on every curtain click before the listener runs, so the first click
     * sets the label to the open-camera text.
     */
    private boolean mCurtainClosed;
    /**
     * Starts as portrait, so the first screen-change click asks for landscape unless updateStatus
     * has reported otherwise.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private OnShownListener mOnShownListener;
    private OnHiddenListener mOnHiddenListener;
    private OnScreenChangeListener mOnScreenChangeListener;
    private OnScreenSwitchListener mOnScreenSwitchListener;
    private OnVideoCurtainListener mOnVideoCurtainListener;

    /**
     * A single instance, so removeCallbacks can cancel a pending hide before a new one is posted.
     */
    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * A live stream has no position to seek in: fast-forward and the progress bar of a player's
     * controller are left out whatever is asked.
     */
    public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.athena_live_media_controller, this);
        mScreenSwitch = findViewById(R.id.tv_screen_switch);
        mVideoCurtain = findViewById(R.id.tv_video_curtain);
        mScreenChange = findViewById(R.id.tv_screen_change);
        mScreenSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnScreenSwitchListener != null) {
                    mOnScreenSwitchListener.onSwitch();
                }
            }
        });
        mVideoCurtain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener learns only that a switch happened; the new state stays in this
                // view and its label.
                mCurtainClosed = !mCurtainClosed;
                mVideoCurtain.setText(mCurtainClosed ? R.string.athena_camera_open : R.string.athena_camera_close);
                if (mOnVideoCurtainListener != null) {
                    mOnVideoCurtainListener.onSwitch();
                }
            }
        });
        mScreenChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnScreenChangeListener != null) {
                    // Reports the wanted orientation without storing it, so a second click before
                    // updateStatus asks for the same orientation again.
                    mOnScreenChangeListener.onChange(mOrientation == Configuration.ORIENTATION_PORTRAIT
                            ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
                }
            }
        });
        // Starts hidden with mShowing false, so the first show makes it visible and fires onShown.
        setVisibility(GONE);
    }

    @Override
    public void setAnchorView(View view) {
        // A view that has a parent can't be added again, so it is removed first; the anchor must
        // be a ViewGroup or the cast fails. Added last, it draws over the anchor's other children,
        // full width along the bottom.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ((ViewGroup) view).addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    @Override
    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    @Override
    public void show(int timeout) {
        // The shown and hidden listeners fire once per change of state, not once per call.
        if (!mShowing) {
            mShowing = true;
            setVisibility(VISIBLE);
            if (mOnShownListener != null) {
                mOnShownListener.onShown();
            }
        }
        // Any pending hide is cancelled before a new one is set; a timeout of 0 or less leaves the
        // bar up until hide, e.g. show(3000) then show(0) keeps it shown.
        removeCallbacks(mFadeOut);
        if (timeout > 0) {
            postDelayed(mFadeOut, timeout);
        }
    }

    @Override
    public void showOnce(View view) {
        setAnchorView(view);
        // Zero timeout: the bar stays until hide is called.
        show(0);
    }

    @Override
    public void hide() {
        // Cancelling first means a direct hide leaves no delayed run behind.
        removeCallbacks(mFadeOut);
        if (mShowing) {
            mShowing = false;
            setVisibility(GONE);
            if (mOnHiddenListener != null) {
                mOnHiddenListener.onHidden();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    /** The live stream is played by the screen itself: there is nothing to control here. */
    @Override
    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
    }

    /**
     * Takes the same path as a tap, reaching the switch listener if one is set.
     */
    public void screenSwitchPerformClick() {
        mScreenSwitch.performClick();
    }

    public void setScreenSwitchEnabled(boolean enabled) {
        mScreenSwitch.setEnabled(enabled);
    }

    public void setVideoCurtainEnabled(boolean enabled) {
        mVideoCurtain.setEnabled(enabled);
    }

    /** The screen's orientation now, a Configuration.ORIENTATION_* value. */
    public void updateStatus(int orientation) {
        // Updates only the stored value and the label; the label names the other orientation, the
        // one a click would ask for.
        mOrientation = orientation;
        mScreenChange.setText(orientation == Configuration.ORIENTATION_PORTRAIT
                ? R.string.athena_screen_landscape : R.string.athena_screen_portrait);
    }

    public void setOnShownListener(OnShownListener listener) {
        mOnShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mOnHiddenListener = listener;
    }

    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        mOnScreenChangeListener = listener;
    }

    public void setOnScreenSwitchListener(OnScreenSwitchListener listener) {
        mOnScreenSwitchListener = listener;
    }

    public void setOnVideoCurtainListener(OnVideoCurtainListener listener) {
        mOnVideoCurtainListener = listener;
    }

    public interface OnShownListener extends OnShowListener {
    }

    public interface OnScreenChangeListener {
        void onChange(int orientation);
    }

    public interface OnScreenSwitchListener {
        void onSwitch();
    }

    public interface OnVideoCurtainListener {
        void onSwitch();
    }
}
