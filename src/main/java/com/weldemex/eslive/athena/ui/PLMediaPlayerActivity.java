/*
 * Runs a live-class screen that plays a live video stream alongside a document area holding
 * courseware images and a wide whiteboard bitmap. One of the two containers fills the main frame
 * and the other floats on the root layout. A swap is always done by removing the floating
 * container from the root, after which the root's hierarchy listener rebuilds both placements and
 * updates the static CURRENT_MODE. Stream and status setters drive the cover, the loading text and
 * releasing the player. Player callbacks feed the same loading-text logic. Strokes are scaled onto
 * the whiteboard and courseware canvases and then pushed to their ImageViews.
 */
package com.weldemex.eslive.athena.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weldemex.eslive.R;
import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.StreamStatus;
import com.weldemex.eslive.athena.graphics.PaintAction;
import com.weldemex.eslive.athena.graphics.PaintFactory;
import com.weldemex.eslive.athena.player.IjkVideoView;
import com.weldemex.eslive.athena.util.Constants;
import com.weldemex.eslive.athena.util.LiveSignal;
import com.weldemex.eslive.athena.util.Utils;
import com.weldemex.eslive.athena.widget.LiveContainer;
import com.weldemex.eslive.athena.widget.MediaController;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.navi.component.support.NaviAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.codeages.live.player.IMediaPlayer;
import net.codeages.live.player.IjkMediaPlayer;

public class PLMediaPlayerActivity extends NaviAppCompatActivity {
    private static final float SCREEN_RATIO = 0.75f;
    /**
     * Static, so it is shared by every instance, and each new activity resets it in the
     * constructor; it holds one of the three *_IN_MAIN_MODE values below.
     */
    private static int CURRENT_MODE;
    private static final int VIDEO_IN_MAIN_MODE = 0;
    private static final int DOC_IN_MAIN_MODE = 1;
    private static final int DESKTOP_IN_MAIN_MODE = 2;
    private static final int CAMERA_CLOSE = 0;
    private static final int CAMERA_OPEN = 1;
    private static final int CONNECT_TIMEOUT = 10000;
    /**
     * Static like CURRENT_MODE; it toggles between CAMERA_OPEN and CAMERA_CLOSE only through the
     * video-curtain listener.
     */
    private static int CAMERA_STATE;
    /**
     * Guards the body of the screen-switch listener so that a swap's save-position, remove and
     * relayout steps run as one unit.
     */
    private final Object mSwitchLock = new Object();
    public String mCurrentImageUrl = "";
    public long mRtmpVideoTimestamp;
    public ImageView mResourcePlayer;
    /**
     * Only its complete flag is set in this class, by setDesktopStreamStatus; setLoadingText and
     * isStreamAllComplete read it.
     */
    public StreamStatus mDesktopStreamStatus;
    /**
     * Used together with mPortion and mPageBottomPos: mPortion is the share of the courseware
     * image height that should fit the parent, and mPageBottomPos is the fraction of that height
     * to scroll down to.
     */
    public int mCurrentCoursewarePage;
    public float mPageBottomPos;
    public float mPortion;
    public View mVideoLiveOffCover;
    public ImageView mBlackboardView;
    protected LiveContainer mDocViewContainer;

    protected ProgressBar mChatLoadProgressBar;
    private RelativeLayout mRoot;
    private FrameLayout mMainViewFrame;
    private LiveContainer mVideoViewContainer;
    private TextView mVideoLiveOffCoverIcon;
    private TextView mLoadTitleView;
    private TextView mLiveTitleView;
    private View mDesktopLoadingView;
    private TextView mDesktopLoadingIcon;
    private TextView mDesktopLoadingText;
    //布局资源顶部距离父容器的正值
    private int mLoadingTextMarginTop;
    private FrameLayout mControllerContainer;
    private MediaController mMediaController;
    private IjkVideoView mVideoView;
    private ViewGroup mBottomLayout;
    private Toolbar mToolBar;
    private int mScreenWidth, mScreenHeight;

    /**
     * Size of the floating container, plus the whiteboard width scaled to that container's height;
     * slideBlackboard uses these when the video is in the main view.
     */
    private int mSubViewWidth, mSubViewHeight, mSubViewBlackboardWidth;

    /**
     * 白板Canvas画笔绘制所用的Bitmap
     */
    private Bitmap mBlackboardBitmap;
    private Canvas mCanvas;
    /**
     * Set in initParams to a 5:1 bitmap whose height is the display width, for example 5400 by
     * 1080 on a 1080-pixel-wide display.
     */
    private int mBlackboardWidth, mBlackboardHeight;
    /**
     * Main-frame portrait height divided by the screen width; it shrinks the whiteboard width to
     * match the shorter portrait frame while sliding.
     */
    private float mOrientBlackboardRatio;
    private Bitmap mCoursewareBitmap;
    private Canvas mCoursewareCanvas;
    /**
     * Last slide fraction from 0 to 1, kept so that every layout change can reapply the same
     * horizontal offset.
     */
    private float mBlackboardPosition = 0;
    /**
     * 播放器初始化标志
     */
    private boolean isStarted = false;
    private boolean mBackPressed;
    private Toast mToast = null;
    private String mVideoPath = null;
    private int mLiveStatus;
    public StreamStatus mLiveStreamStatus;
    private String mCurStreamType;
    /**
     * x and y of the floating container, saved just before a swap so that the other container can
     * be animated to the same place.
     */
    private float[] mSurfacePosition = new float[2];
    private OnSyncInfoListener mOnSyncInfoListener;
    /**
     * Holds the wall-clock time in milliseconds of the first failed connect, or 0 when none is
     * pending; tryConnect compares the current time against it.
     */
    private long mTimeoutDuration;
    /**
     * Set once the connect timeout has been reported, so that later failures do not repeat the
     * error handling until a retry click resets it.
     */
    private boolean isTimeout;
    private int mVideoHeight;
    /**
     * 1 while the player is usable and -1 after a fatal error; setLoadingText shows the load-error
     * text when this is -1 while buffering.
     */
    private int mPlayerStatus;
    /**
     * 音频关闭或打开提示显示ResId
     */
    private int mAudioTurnOffTipsResId;
    private List<Integer> mLoadingErrorResIds = new ArrayList<>();
    /**
     * Share of the courseware image height visible in its parent, rounded to three decimals, for
     * example 0.281; slideCourseware compares page positions against it.
     */
    private float mResourcePlayerVisiblePortion;
    IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Any info event counts as a start, which lets setLiveStreamStatus stop hiding the
            // cover on each status update.
            isStarted = true;

            switch (what) {
                // These two codes mark the player as healthy again, which clears the error text
                // that setLoadingText would otherwise force.
                case 3:
                case 10002:
                    mPlayerStatus = 1;
                    break;
                case LiveSignal.PLAYER_SYNC_TIME:
                    //对时信息
                    if (mOnSyncInfoListener != null) {
                        mOnSyncInfoListener.onInfo(mp, what, extra);
                    }
                    Log.d("flag--", "onInfo: " + extra);
                    break;
                case 701:
                    //缓冲中
                    if (mLiveStatus == Constants.ClassStatus.LIVE) {
                        setLoadingText(R.string.live_buffering);
                    }
                    break;
            }
            // Returning false leaves the event to the player's other handling.
            return false;
        }
    };

    IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            showToastTips(R.string.live_finish);
        }
    };
    IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                // Both codes are treated as fatal: stop playback, show the error text, and make
                // the loading text clickable so that the user can retry through
                // mVideoErrorClickListener.
                case -1007:
                case 1:
                    setPlayError();
                    mPlayerStatus = -1;
                    // mPlayerStatus is set to -1 before the second setLoadingText call, so while
                    // mLiveStatus is 1 that call resolves to the load-error text whatever resId it
                    // is given.
                    stop();
                    setLoadingText(R.string.live_load_error);
                    mLoadTitleView.setOnClickListener(mVideoErrorClickListener);
                    return false;
                case LiveSignal.PLAYER_ERROR_IO:
                    // Recovers by releasing the player and reopening the last path passed to
                    // play(), and reports the error as handled.
                    release();
                    mVideoView.setVideoPath(mVideoPath);
                    mVideoView.start();
                    return true;
                case -1004:
                    // Does not restart anything; tryConnect only times repeated failures and shows
                    // the error once they exceed CONNECT_TIMEOUT.
                    tryConnect();
                    return false;
            }
            return true;
        }
    };


    public PLMediaPlayerActivity() {
        // Resets the static mode and camera flags for each new instance, because their values
        // would otherwise carry over from an earlier activity.
        CURRENT_MODE = DOC_IN_MAIN_MODE;
        CAMERA_STATE = CAMERA_OPEN;
        mPlayerStatus = 1;
        mLoadingErrorResIds.add(R.string.live_no_start);
        mLoadingErrorResIds.add(R.string.live_buffering);
        mLoadingErrorResIds.add(R.string.live_no_pause);
        mLoadingErrorResIds.add(R.string.live_load_elevate);
        mLoadingErrorResIds.add(R.string.live_teacher_leave);
        mLoadingErrorResIds.add(R.string.live_load_error);
        mLoadingErrorResIds.add(R.string.live_end);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets up the immersive bar with keyboard handling; onDestroy releases it.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .init();
        setContentView(R.layout.athena_live_layout);

        // initView must run first, because setMediaController attaches listeners to mRoot and
        // mControllerContainer found there; initParams only reads resources.
        initView();
        //初始化基本参数
        initParams();
        //设置播放器的控制器
        setMediaController();

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests focus here, and finish() abandons it with the same null listener.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // prevent the screen from lock automatically
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Listeners are attached after the view is initialised and before any play() call, so the
        // first player events already reach them.
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only after play() has stored a path, and shows the buffering text while it
        // reconnects.
        if (!TextUtils.isEmpty(mVideoPath) && mVideoView != null) {
            setPlayOnBuffering();
            mVideoView.start();
            mVideoView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The back press flag picks the path: after a back press, or without background play, the
        // player is fully stopped and released; otherwise it only moves to the background.
        if (!mBackPressed && mVideoView.isBackgroundPlayEnabled()) {
            mVideoView.enterBackground();
        } else {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
        // Ends the profiling that initView began with native_profileBegin.
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // The whiteboard bitmap is created once in initBlackboard and reused until this point, so
        // it is recycled only here.
        if (mBlackboardBitmap != null) {
            mBlackboardBitmap.recycle();
            mBlackboardBitmap = null;
        }
    }

    @Override
    public void onBackPressed() {
        mBackPressed = true;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Releases the player together with finishing, so that playback does not continue while
        // the activity closes.
        release();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    protected void initView() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        mMainViewFrame = (FrameLayout) findViewById(R.id.fl_main_container);
        mVideoViewContainer = (LiveContainer) findViewById(R.id.container_video_view);
        mDocViewContainer = (LiveContainer) findViewById(R.id.container_doc_view);
        mBottomLayout = (ViewGroup) findViewById(R.id.chat_content);
        mLiveTitleView = (TextView) findViewById(R.id.tv_live_title);
        mChatLoadProgressBar = (ProgressBar) findViewById(R.id.pb_chat_load);
        mDesktopLoadingView = findViewById(R.id.ll_desktop_loading);
        mLoadTitleView = (TextView) findViewById(R.id.tv_live_loading);
        mVideoView = (IjkVideoView) findViewById(R.id.video_view);
        mResourcePlayer = (ImageView) findViewById(R.id.resource_player);
        mBlackboardView = findViewById(R.id.bv_blackboard);
        mRoot = (RelativeLayout) findViewById(R.id.rl_live_root);
        mControllerContainer = (FrameLayout) findViewById(R.id.vg_live_controller);
        mVideoLiveOffCover = findViewById(R.id.ll_video_live_off_cover);
        mVideoLiveOffCoverIcon = (TextView) findViewById(R.id.es_iv_video_live);
        mDesktopLoadingIcon = (TextView) findViewById(R.id.es_iv_desktop_icon);
        mDesktopLoadingText = (TextView) findViewById(R.id.tv_desktop_loading);
        //动态加载库
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libesijkplayer.so");

        // A tap on the main frame toggles the controller, which hides itself after 3000 ms when
        // shown this way.
        mMainViewFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMediaController.isShowing()) {
                    mMediaController.hide();
                } else {
                    mMediaController.show(3000);
                }
            }
        });

        // Runs on every layout pass and changes the margin only when the cover's visibility and
        // the current margin disagree, so requestLayout is not called again on every pass.
        mVideoLiveOffCover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLoadTitleView.getLayoutParams();
                if (mVideoLiveOffCover.getVisibility() == View.GONE && mLoadTitleView.getText().toString().length() > 0
                        && layoutParams.topMargin != 0) {
                    //封面隐藏时取消加载文字的上边距
                    layoutParams.topMargin = 0;
                    mLoadTitleView.requestLayout();
                } else if (mVideoLiveOffCover.getVisibility() == View.VISIBLE && layoutParams.topMargin == 0) {
                    //封面显示时恢复加载文字的上边距
                    layoutParams.topMargin = mLoadingTextMarginTop;
                    mLoadTitleView.requestLayout();
                }
            }
        });
    }

    /**
     * 初始化基本参数
     */
    private void initParams() {
        // These values are read once, in whatever orientation the activity starts in, and later
        // code treats mScreenWidth as the portrait width.
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mBlackboardWidth = getResources().getDisplayMetrics().widthPixels * 5;
        mBlackboardHeight = getResources().getDisplayMetrics().widthPixels;
        // Ratios per thousandth of the whiteboard; with height 1080 they give 5.4 and 1.08, which
        // drawOnBlackboard multiplies by 1000 back to the 5400 by 1080 bitmap size.
        Constants.RATIO_WIDTH = mBlackboardHeight * 5 / 1000f;
        Constants.RATIO_HEIGHT = mBlackboardHeight / 1000f;

        mOrientBlackboardRatio = (float) getResources().getDimensionPixelSize(R.dimen.live_video_height) / mScreenWidth;

        mSubViewWidth = getResources().getDimensionPixelOffset(R.dimen.sub_view_width);
        mSubViewHeight = getResources().getDimensionPixelOffset(R.dimen.sub_view_height);

        // Scales the whiteboard width down to the floating container's height; for example, 5400 /
        // (1080 / 200) gives 1000 pixels for a 200-pixel-high container.
        mSubViewBlackboardWidth = (int) (mBlackboardWidth / ((float) mBlackboardHeight / mSubViewHeight));
        mLoadingTextMarginTop = (int) getResources().getDimension(R.dimen.live_stream_off_cover_sub_margin_top);
        mDesktopStreamStatus = new StreamStatus();
        mLiveStreamStatus = new StreamStatus();
    }

    protected void setLiveTitle(String s) {
        mLiveTitleView.setText(s);
    }

    /**
     * 设置Controller播放控制器
     */
    protected void setMediaController() {
        // The controller is anchored to mControllerContainer at the end of this method and shown
        // once immediately.
        mMediaController = new MediaController(getBaseContext(), false, false);
        mMediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
                // Showing the controller also shows the action bar and, in landscape only, leaves
                // fullscreen so the bar is visible; onHidden reverses both.
                getSupportActionBar().show();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        mMediaController.setOnHiddenListener(new MediaController.OnHiddenListener() {
            @Override
            public void onHidden() {
                getSupportActionBar().hide();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
        mMediaController.setOnScreenChangeListener(new MediaController.OnScreenChangeListener() {
            @Override
            public void onChange(int orientation) {
                // A request for the orientation already in effect is ignored, so the layout is not
                // rebuilt.
                if (orientation == getResources().getConfiguration().orientation) {
                    return;
                }

                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    changeScreenToPortrait();
                    optimizeVideoRatio(Configuration.ORIENTATION_PORTRAIT);
                } else {
                    changeScreenToLandscape();
                    // The landscape branch passes the ActivityInfo constant, which is the value
                    // optimizeVideoRatio checks to add side margins.
                    optimizeVideoRatio(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                // Reassigns the whiteboard bitmap after the resize so that the ImageView shows it
                // at the new layout.
                mBlackboardView.setImageBitmap(mBlackboardBitmap);
            }
        });

        // This listener carries out every swap: callers save mSurfacePosition, set CURRENT_MODE
        // and remove the floating container from mRoot, and this code then moves the removed
        // container into the main frame and floats the other one.
        mRoot.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View view, View view1) {

            }

            @Override
            public void onChildViewRemoved(View view, View view1) {
                // The removed video container becomes full size in the main frame, and the
                // document container leaves the main frame to float at the saved position, with
                // the sub-view size.
                if (view1.getId() == R.id.container_video_view) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, 0);
                    params.gravity = Gravity.CENTER;
                    mVideoViewContainer.setLayoutParams(params);
                    mVideoViewContainer.animate().x(0);
                    mVideoViewContainer.animate().y(0);
                    // Adding before removing relies on the two containers being different views;
                    // the main frame must hold the document container at this point, or removeView
                    // does nothing.
                    mMainViewFrame.addView(mVideoViewContainer);
                    mMainViewFrame.removeView(mDocViewContainer);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.sub_view_width), getResources().getDimensionPixelSize(R.dimen.sub_view_height));
                    mDocViewContainer.setLayoutParams(params1);
                    mRoot.addView(mDocViewContainer);
                    mDocViewContainer.animate().x(mSurfacePosition[0]);
                    mDocViewContainer.animate().y(mSurfacePosition[1]);
                    CURRENT_MODE = VIDEO_IN_MAIN_MODE;
                } else if (view1.getId() == R.id.container_doc_view) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, 0);
                    params.gravity = Gravity.CENTER;
                    mDocViewContainer.setLayoutParams(params);
                    mDocViewContainer.animate().x(0);
                    mDocViewContainer.animate().y(0);
                    mMainViewFrame.addView(mDocViewContainer);
                    mMainViewFrame.removeView(mVideoViewContainer);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.sub_view_width), getResources().getDimensionPixelSize(R.dimen.sub_view_height));
                    mVideoViewContainer.setLayoutParams(params1);
                    mRoot.addView(mVideoViewContainer);
                    mVideoViewContainer.animate().x(mSurfacePosition[0]);
                    mVideoViewContainer.animate().y(mSurfacePosition[1]);
                    CURRENT_MODE = DOC_IN_MAIN_MODE;
                }

                // The courseware parent size depends on the new mode, so the image is measured
                // again with the current drawable and mPortion.
                requestLayoutResourcePlayer(mResourcePlayer, mResourcePlayer.getDrawable(), getResourcePlayerParentWidth(), getResourcePlayerParentHeight(), mPortion);
                requestWidgetLayout();
            }
        });

        mMediaController.setOnScreenSwitchListener(new MediaController.OnScreenSwitchListener() {
            @Override
            public void onSwitch() {
                synchronized (mSwitchLock) {
                    // The current floating container's position is saved before removeView,
                    // because the hierarchy listener reads mSurfacePosition synchronously during
                    // that call.
                    if (CURRENT_MODE == DOC_IN_MAIN_MODE) {
                        mSurfacePosition[0] = mVideoViewContainer.getX();
                        mSurfacePosition[1] = mVideoViewContainer.getY();
                        CURRENT_MODE = VIDEO_IN_MAIN_MODE;
                        mRoot.removeView(mVideoViewContainer);
                    } else if (CURRENT_MODE == VIDEO_IN_MAIN_MODE) {
                        mSurfacePosition[0] = mDocViewContainer.getX();
                        mSurfacePosition[1] = mDocViewContainer.getY();
                        CURRENT_MODE = DOC_IN_MAIN_MODE;
                        mRoot.removeView(mDocViewContainer);
                    }

                    // After the swap, the video margins, the whiteboard offset and the z-order are
                    // restored, and the toolbar and controller are brought above the newly added
                    // floating view.
                    optimizeVideoRatio(getRequestedOrientation());

                    slideBlackboard(mBlackboardPosition);
                    mToolBar.bringToFront();
                    mControllerContainer.bringToFront();
                    requestWidgetLayout();
                }
            }
        });
        mMediaController.setOnVideoCurtainListener(new MediaController.OnVideoCurtainListener() {
            @Override
            public void onSwitch() {
                // Closing the camera when the video fills the main view first triggers a swap, so
                // the document takes the main view before the video container is hidden; screen
                // switching stays disabled until the camera opens again.
                if (CAMERA_STATE == CAMERA_OPEN) {
                    if (CURRENT_MODE == DOC_IN_MAIN_MODE || CURRENT_MODE == DESKTOP_IN_MAIN_MODE) {
                        mVideoViewContainer.setVisibility(View.INVISIBLE);
                    } else if (CURRENT_MODE == VIDEO_IN_MAIN_MODE) {
                        mMediaController.screenSwitchPerformClick();
                        mVideoViewContainer.setVisibility(View.INVISIBLE);
                    }
                    CAMERA_STATE = CAMERA_CLOSE;
                    mMediaController.setScreenSwitchEnabled(false);
                } else if (CAMERA_STATE == CAMERA_CLOSE) {
                    mVideoViewContainer.setVisibility(View.VISIBLE);
                    CAMERA_STATE = CAMERA_OPEN;
                    mMediaController.setScreenSwitchEnabled(true);
                }
            }
        });
        mMediaController.setAnchorView(mControllerContainer);
        mMediaController.show();
    }

    /**
     * 实现竖版操作
     */
    private void changeScreenToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mBottomLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mMainViewFrame.getLayoutParams();
        // In portrait the main frame keeps the fixed live_video_height and the chat area below it
        // becomes visible again; landscape hides the chat and lets the frame fill the screen.
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.live_video_height);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mMainViewFrame.setLayoutParams(layoutParams);
        // Moves the floating container back inside the new bounds and reapplies the whiteboard
        // offset for the new width.
        optimizeSuspendViewPosition(Configuration.ORIENTATION_PORTRAIT);
        slideBlackboard(mBlackboardPosition);
    }

    /**
     * 实现横版操作
     */
    private void changeScreenToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mBottomLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mMainViewFrame.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mMainViewFrame.setLayoutParams(layoutParams);
        optimizeSuspendViewPosition(Configuration.ORIENTATION_LANDSCAPE);
        slideBlackboard(mBlackboardPosition);
    }

    /**
     * Sizes the cover icon, loading text and desktop-loading texts for the current mode and
     * orientation, and stores the new top margin so the global layout listener can restore it.
     */
    private void requestWidgetLayout() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLoadTitleView.getLayoutParams();
        if (CURRENT_MODE == DOC_IN_MAIN_MODE) {
            mVideoLiveOffCoverIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.live_stream_off_cover_sub_size));
            mLoadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_xxs));
            mLoadingTextMarginTop = (int) getResources().getDimension(R.dimen.live_stream_off_cover_sub_margin_top);
            layoutParams.setMargins(0, mLoadingTextMarginTop, 0, 0);
        } else if (CURRENT_MODE == VIDEO_IN_MAIN_MODE) {
            if (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                mVideoLiveOffCoverIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.live_stream_off_cover_portion_size));
                mLoadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_s));
                mLoadingTextMarginTop = (int) getResources().getDimension(R.dimen.live_stream_off_cover_portion_margin_top);
                layoutParams.setMargins(0, mLoadingTextMarginTop, 0, 0);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mVideoLiveOffCoverIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.live_stream_off_cover_landscape_size));
                mLoadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_m));
                mLoadingTextMarginTop = (int) getResources().getDimension(R.dimen.live_stream_off_cover_landscape_margin_top);
                layoutParams.setMargins(0, mLoadingTextMarginTop, 0, 0);
            }
        } else if (CURRENT_MODE == DESKTOP_IN_MAIN_MODE) {
            // In desktop mode, when the video is in the main view, the desktop loading view is
            // shown small, at the sub-view size.
            if (isVideoInMain()) {
                mDesktopLoadingIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.desktop_loading_sub_size));
                mDesktopLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_xxs));
            } else if (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                mDesktopLoadingIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.desktop_loading_portion_size));
                mDesktopLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_s));
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mDesktopLoadingIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.desktop_loading_landscape_size));
                mDesktopLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_m));
            }
        }
        mLoadTitleView.requestLayout();
    }

    /**
     * Only landscape with the video in the main view gets side margins; every other case resets
     * them to zero.
     */
    private void optimizeVideoRatio(int requestedOrientation) {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && CURRENT_MODE == VIDEO_IN_MAIN_MODE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            // Leaves a 4:3 area centred across the landscape width; with 1080 and 1920 from
            // initParams, 1080 * 4 / 3 = 1440 and (1920 - 1440) / 2 = 240 pixels on each side.
            int margin = (mScreenHeight - (mScreenWidth * 4 / 3)) / 2;
            layoutParams.setMargins(margin, 0, margin, 0);
            mVideoView.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mVideoView.setLayoutParams(layoutParams);
        }
    }

    private void optimizeSuspendViewPosition(int requestedOrientation) {
        View view;
        // Picks the floating container: the document one when the video is in the main view, or in
        // desktop mode with the desktop stream; otherwise the video one.
        if (CURRENT_MODE == VIDEO_IN_MAIN_MODE || (CURRENT_MODE == DESKTOP_IN_MAIN_MODE && "desktop-video".equals(mCurStreamType))) {
            view = mDocViewContainer;
        } else {
            view = mVideoViewContainer;
        }
        if (requestedOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the container snaps to the nearest side; for example, with a width of
            // 1080 and a 300-pixel view at x 700, xBy(80) moves it to x 780, flush right.
            if (view.getX() > mScreenWidth / 2) {
                view.animate().xBy(mScreenWidth - view.getWidth() - view.getX());
            } else {
                view.animate().x(0);
            }
        } else if (requestedOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            //竖屏转横屏悬浮窗超出屏幕
            if (view.getY() + view.getHeight() > mScreenWidth) {
                // Moves the view up just enough that its bottom meets mScreenWidth; for example, y
                // 900 with height 300 gives yBy(-120), so it ends at y 780.
                view.animate().yBy(0 - (view.getY() - (mScreenWidth - view.getHeight())));
            }

            if (view.getX() >= mScreenWidth / 2) {
                view.animate().x(mScreenHeight - view.getWidth());
            } else {
                view.animate().x(0);
            }
        }
    }

    /**
     * Restores the normal layout after desktop sharing: both containers become visible, and if the
     * video still fills the main view, removing the document container from mRoot makes the
     * hierarchy listener swap them back.
     */
    private void initDocMode() {
        mDocViewContainer.setVisibility(View.VISIBLE);
        mVideoViewContainer.setVisibility(View.VISIBLE);
        if (isVideoInMain()) {
            mSurfacePosition[0] = mDocViewContainer.getX();
            mSurfacePosition[1] = mDocViewContainer.getY();

            mRoot.removeView(mDocViewContainer);
            optimizeVideoRatio(getRequestedOrientation());

            slideBlackboard(mBlackboardPosition);
            mToolBar.bringToFront();
            mControllerContainer.bringToFront();
        }
        mMediaController.setScreenSwitchEnabled(true);
        mMediaController.setVideoCurtainEnabled(true);
    }

    /**
     * DESKTOP_IN_MAIN_MODE only shows the desktop loading view; the other modes switch between the
     * courseware image and the whiteboard, and then take CURRENT_MODE from where the video
     * container actually sits rather than from the argument.
     */
    public void setMainViewMode(int mode) {
        if (mode == DESKTOP_IN_MAIN_MODE) {
            mDesktopLoadingView.setVisibility(View.VISIBLE);
            CURRENT_MODE = DESKTOP_IN_MAIN_MODE;
        } else {
            if (mode == DOC_IN_MAIN_MODE) {
                mResourcePlayer.setVisibility(View.VISIBLE);
                mBlackboardView.setVisibility(View.INVISIBLE);
            } else if (mode == VIDEO_IN_MAIN_MODE) {
                mResourcePlayer.setVisibility(View.INVISIBLE);
                mBlackboardView.setVisibility(View.VISIBLE);
            }
            mDesktopLoadingView.setVisibility(View.GONE);

            optimizeVideoRatio(getRequestedOrientation());

            slideBlackboard(mBlackboardPosition);
            mToolBar.bringToFront();
            mControllerContainer.bringToFront();

            if (isVideoInMain()) {
                CURRENT_MODE = VIDEO_IN_MAIN_MODE;
            } else {
                CURRENT_MODE = DOC_IN_MAIN_MODE;
            }

            // The parent size comes from the mode just set, so this must follow the CURRENT_MODE
            // update above.
            requestLayoutResourcePlayer(mResourcePlayer, mResourcePlayer.getDrawable(), getResourcePlayerParentWidth(), getResourcePlayerParentHeight(), mPortion);

        }
        requestWidgetLayout();
    }

    /**
     * 初始化白板画布
     */
    protected void initBlackboard() {
        // Created only once and then reused across every stroke and clear; drawing before this
        // call has no canvas to use.
        if (mBlackboardBitmap == null) {
            mBlackboardBitmap = Bitmap.createBitmap(mBlackboardWidth, mBlackboardHeight, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBlackboardBitmap);
        }
    }

    /**
     * 画笔顺序
     *
     * @param body 本次画笔的实体包
     */
    public void drawOnBlackboard(BrushPath.Body body) {
        // Stroke width scales with the bitmap height; for example, a thickness of 0.005 on a
        // 1080-pixel board gives 5.4 pixels.
        float paintSize = mBlackboardHeight * body.getThick();

        PaintAction paintAction = PaintFactory.createPaint(Utils.color(body.getColor()), paintSize, mCanvas, body);
        if (paintAction != null) {
            // The ratios multiplied back by 1000 equal the bitmap width and height, so that stroke
            // coordinates are scaled to the whole whiteboard.
            paintAction.setRatio(Constants.RATIO_WIDTH * 1000, Constants.RATIO_HEIGHT * 1000).draw();
            // Assigned after every stroke so that live strokes appear at once; the list version
            // assigns only once, after replaying all strokes.
            mBlackboardView.setImageBitmap(mBlackboardBitmap);
        }
    }

    /**
     * 白板绘图
     *
     * @param bodies 历史集合画笔
     */
    protected void drawOnBlackboard(List<BrushPath.Body> bodies) {
        for (BrushPath.Body body : bodies) {
            float paintSize = mBlackboardHeight * body.getThick();

            PaintAction paintAction = PaintFactory.createPaint(Utils.color(body.getColor()), paintSize, mCanvas, body);

            if (paintAction != null) {
                paintAction.setRatio(Constants.RATIO_WIDTH * 1000, Constants.RATIO_HEIGHT * 1000).draw();
            }
        }
        mBlackboardView.setImageBitmap(mBlackboardBitmap);
    }

    /**
     * 重置白板画布颜色
     */
    public void clearBlackboard() {
        // Does nothing before initBlackboard; otherwise it paints over the whole board in the
        // blackboard colour.
        if (mCanvas != null && mBlackboardBitmap != null) {
            mCanvas.drawColor(getResources().getColor(R.color.blackboard_color));
            mBlackboardView.setImageBitmap(mBlackboardBitmap);
        }
    }

    /**
     * 滑动白板
     *
     * @param position 0-1的滑动百分比
     */
    public void slideBlackboard(float position) {
        mBlackboardPosition = position;
        if (CURRENT_MODE == DOC_IN_MAIN_MODE) {
            int width;
            if (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                width = mScreenWidth;
            } else {
                width = mScreenHeight;
            }
            float blackboardWidth;

            if (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // In portrait the board shrinks by mOrientBlackboardRatio; for example, 5400 * 608
                // / 1080 = 3040, and position 1 gives x = 1080 - 3040 = -1960, so the right edge
                // is aligned.
                blackboardWidth = mBlackboardWidth * mOrientBlackboardRatio;
            } else {
                blackboardWidth = mBlackboardWidth;
            }
            mBlackboardView.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(250)
                    .x(position * (-blackboardWidth + width))
                    .start();
        } else if (CURRENT_MODE == VIDEO_IN_MAIN_MODE) {
            // The floating case uses the smaller sub-view whiteboard width, for example 0.5 * (200
            // - 1000) = -400 pixels.
            mBlackboardView.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(250)
                    .x(position * (-mSubViewBlackboardWidth + mSubViewWidth))
                    .start();
        }
    }

    /**
     * Fits the courseware image to the parent width when at least portion of its height is visible
     * that way; otherwise it scales the image so that exactly portion of its height fills the
     * parent height. A null drawable leaves everything unchanged.
     */
    protected void requestLayoutResourcePlayer(ImageView imageView, Drawable drawable, int width, int height, float portion) {
        if (drawable == null) {
            return;
        }
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();
        double ratio = (double) dHeight / dWidth;
        int ivHeight = (int) Math.ceil(width * ratio);
        // For example, a 1000 by 2000 drawable at width 1080 gives ivHeight 2160, and a 608-pixel
        // parent gives 0.281 visible.
        mResourcePlayerVisiblePortion = Math.round((float) getResourcePlayerParentHeight() / ivHeight * 1000) / 1000f;
        if (mResourcePlayerVisiblePortion >= portion) {
            imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.getLayoutParams().height = ivHeight;
            imageView.requestLayout();
        } else {
            // Continuing the example with portion 0.5: pHeight = ceil(608 / 0.5) = 1216 and pWidth
            // = ceil(1216 / 2) = 608, so half of the image height is visible.
            int pHeight = (int) Math.ceil((double) height / portion);
            int pWidth = (int) Math.ceil(pHeight / ratio);
            imageView.getLayoutParams().width = pWidth;
            imageView.getLayoutParams().height = pHeight;
            imageView.requestLayout();
            mResourcePlayerVisiblePortion = portion;
        }
        // Reapplies the last page position, because the visible portion may have changed.
        slideCourseware(mResourcePlayer, mPageBottomPos);
    }

    public void slideCourseware(ImageView imageView, float pageBottomPos) {
        // When the whole range up to pageBottomPos is already visible, the image rests at the top;
        // otherwise it moves up so that pageBottomPos lands on the parent's bottom edge.
        if (mResourcePlayerVisiblePortion >= pageBottomPos) {
            imageView.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .y(0)
                    .start();
        } else {
            int resourcePlayerHeight = imageView.getLayoutParams().height;
            imageView.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .y(-resourcePlayerHeight * (pageBottomPos - mResourcePlayerVisiblePortion));
        }
    }

    public void loadCourseware(final ImageView imageView, final String resource, final float portion, final float pageBottomPos, final List<BrushPath.Body> bodies) {
        // Glide delivers the drawable later, so mCurrentImageUrl below changes before the image is
        // shown.
        Glide.with(this).asDrawable().load(resource).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resourcePlayerBackground, Transition<? super Drawable> transition) {
                requestLayoutResourcePlayer(mResourcePlayer, resourcePlayerBackground, getResourcePlayerParentWidth(), getResourcePlayerParentHeight(), portion);
                // The background must be set before drawOnCourseware(bodies), because that call
                // sizes the stroke bitmap from the background's intrinsic size.
                imageView.setBackground(resourcePlayerBackground);
                slideCourseware(mResourcePlayer, pageBottomPos);
                drawOnCourseware(bodies);
            }
        });
        mCurrentImageUrl = resource;
    }

    public void drawOnCourseware(BrushPath.Body body) {
        // Strokes that arrive before the first courseware image has loaded are dropped, because
        // the stroke bitmap is created only in drawOnCourseware(List).
        if (mCoursewareBitmap == null) {
            return;
        }
        // Width is taken relative to the shorter side of the courseware image, so the same
        // thickness looks alike on portrait and landscape pages.
        float paintSize = getCoursewareBrushFontSize() * body.getThick();
        PaintAction paintAction = PaintFactory.createPaint(Utils.color(body.getColor()), paintSize, mCoursewareCanvas, body);
        if (paintAction != null) {
            paintAction.setRatio(mCoursewareBitmap.getWidth(), mCoursewareBitmap.getHeight()).draw();
            mResourcePlayer.setImageBitmap(mCoursewareBitmap);
        }
    }

    protected void drawOnCourseware(List<BrushPath.Body> bodies) {
        // A fresh transparent bitmap the size of the courseware image is made for each load, so
        // strokes from the previous page do not carry over.
        mCoursewareBitmap = Bitmap.createBitmap(
                mResourcePlayer.getBackground().getIntrinsicWidth(),
                mResourcePlayer.getBackground().getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        mCoursewareCanvas = new Canvas(mCoursewareBitmap);

        for (BrushPath.Body body : bodies) {
            float paintSize = getCoursewareBrushFontSize() * body.getThick();
            PaintAction paintAction = PaintFactory.createPaint(Utils.color(body.getColor()), paintSize, mCoursewareCanvas, body);
            if (paintAction != null) {
                paintAction.setRatio(mCoursewareBitmap.getWidth(), mCoursewareBitmap.getHeight()).draw();
            }
        }
        mResourcePlayer.setImageBitmap(mCoursewareBitmap);
    }

    /**
     * Clears the strokes to transparent and leaves the page image in the background. Before the
     * first courseware load there is no stroke canvas (drawOnCourseware(List) makes it) and nothing
     * to clear.
     */
    public void clearCourseware() {
        if (mCoursewareCanvas == null) {
            return;
        }
        mCoursewareCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mResourcePlayer.setImageBitmap(mCoursewareBitmap);
    }

    /**
     * Returns the display width when the courseware is shown large, the floating width otherwise,
     * and -1 for an unknown mode.
     */
    protected int getResourcePlayerParentWidth() {
        if (CURRENT_MODE == DESKTOP_IN_MAIN_MODE) {
            if ("main-video".equals(mCurStreamType)) {
                return getResources().getDisplayMetrics().widthPixels;
            } else {
                return getResources().getDimensionPixelSize(R.dimen.sub_view_width);
            }
        } else if (CURRENT_MODE == DOC_IN_MAIN_MODE) {
            return getResources().getDisplayMetrics().widthPixels;
        } else if (CURRENT_MODE == VIDEO_IN_MAIN_MODE) {
            return getResources().getDimensionPixelSize(R.dimen.sub_view_width);
        }
        return -1;
    }

    /**
     * Portrait main views use the fixed frame height, landscape uses the full display height, and
     * the floating case uses the sub-view dimension; an unknown mode gives -1.
     */
    protected int getResourcePlayerParentHeight() {
        if (CURRENT_MODE == DESKTOP_IN_MAIN_MODE) {
            if ("main-video".equals(mCurStreamType)) {
                if (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                    return getResources().getDimensionPixelSize(R.dimen.live_video_height);
                } else {
                    return getResources().getDisplayMetrics().heightPixels;
                }
            } else {
                return getResources().getDimensionPixelSize(R.dimen.sub_view_height);
            }
        } else if (CURRENT_MODE == DOC_IN_MAIN_MODE) {
            if (getRequestedOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                return getResources().getDimensionPixelSize(R.dimen.live_video_height);
            } else {
                return getResources().getDisplayMetrics().heightPixels;
            }
        } else if (CURRENT_MODE == VIDEO_IN_MAIN_MODE) {
            return getResources().getDimensionPixelSize(R.dimen.sub_view_height);
        }
        return -1;
    }

    /**
     * 获得课件悬浮时候的画笔操作基准值
     */
    private int getCoursewareBrushFontSize() {
        // Returns the smaller intrinsic dimension of the courseware background, which
        // drawOnCourseware multiplies by the stroke thickness.
        if (mResourcePlayer.getBackground().getIntrinsicHeight() < mResourcePlayer.getBackground().getIntrinsicWidth()) {
            return mResourcePlayer.getBackground().getIntrinsicHeight();
        }

        return mResourcePlayer.getBackground().getIntrinsicWidth();
    }

    /**
     * Only the two stream-type strings are recognised; any other type reports false.
     */
    public boolean isStreamComplete(String streamType) {
        if (mLiveStreamStatus != null && "main-video".equals(streamType)) {
            return mLiveStreamStatus.isComplete();
        }

        if (mDesktopStreamStatus != null && "desktop-video".equals(streamType)) {
            return mDesktopStreamStatus.isComplete();
        }

        return false;
    }

    public boolean isStreamAllComplete() {
        boolean isLiveComplete = mLiveStreamStatus.isComplete();
        boolean isDesktopComplete = mDesktopStreamStatus.isComplete();
        return isLiveComplete && isDesktopComplete;
    }

    public void setLiveStreamStatus(boolean liveOn, boolean audioOn, boolean complete) {
        mLiveStreamStatus.setLiveOn(liveOn);
        mLiveStreamStatus.setAudioOn(audioOn);
        mLiveStreamStatus.setComplete(complete);
        // Until the player has sent its first info event, the cover is hidden before the branches
        // below choose its state.
        if (!isStarted) {
            mVideoLiveOffCover.setVisibility(View.GONE);
        }

        //根据直播视频流状态更新界面显示状态
        if ((!mLiveStreamStatus.isLiveOn() && !mLiveStreamStatus.isAudioOn()) ||
                mLiveStreamStatus.isComplete()) {
            mVideoLiveOffCover.setVisibility(View.VISIBLE);
            mVideoLiveOffCoverIcon.setText(R.string.icon_stream_off);
            setLoadingText(R.string.live_teacher_leave);
            release();
        } else if (mLiveStreamStatus.isAudioOn() && !mLiveStreamStatus.isLiveOn() && !mLiveStreamStatus.isComplete()) {
            mVideoLiveOffCover.setVisibility(View.VISIBLE);
            mVideoLiveOffCoverIcon.setText(R.string.icon_audio_live);
            setLoadingText(R.string.audio_live);
        } else if (!mLiveStreamStatus.isAudioOn() && mLiveStreamStatus.isLiveOn() && !mLiveStreamStatus.isComplete()) {
            mVideoLiveOffCover.setVisibility(View.GONE);
            setLoadingText(R.string.text_string_empty);
        } else if (mLiveStreamStatus.isAudioOn() && mLiveStreamStatus.isLiveOn() && !mLiveStreamStatus.isComplete()) {
            mVideoLiveOffCover.setVisibility(View.GONE);
            setLoadingText(R.string.text_string_empty);
        }
        int resId = audioOn ? R.string.audio_mic_on : R.string.audio_mic_off;
        // The microphone toast appears only when the state changes; the stored id starts at 0, so
        // the first status update always shows it.
        showAudioTurnOffToast(resId);
    }

    private void showAudioTurnOffToast(int resId) {
        if (mAudioTurnOffTipsResId != resId) {
            showToastTips(resId);
            mAudioTurnOffTipsResId = resId;
        }
    }

    public void setDesktopStreamStatus(boolean oppositeEnd) {
        mDesktopStreamStatus.setComplete(oppositeEnd);
        if (mDesktopStreamStatus.isComplete()) {
            //桌面流结束，恢复切屏和幕布功能
            initDocMode();
            //如果直播视频流已结束并且桌面流结束，显示VideoCover
            if (!mLiveStreamStatus.isLiveOn() && !mLiveStreamStatus.isAudioOn()) {
                mVideoLiveOffCover.setVisibility(View.VISIBLE);
                mVideoLiveOffCoverIcon.setText(R.string.icon_stream_off);
                setLoadingText(R.string.live_teacher_leave);
                release();
            } else if (!mLiveStreamStatus.isLiveOn()) {
                mVideoLiveOffCover.setVisibility(View.VISIBLE);
                mVideoLiveOffCover.setVisibility(View.VISIBLE);
                mVideoLiveOffCoverIcon.setText(R.string.icon_audio_live);
                setLoadingText(R.string.audio_live);
            } else {
                mVideoLiveOffCover.setVisibility(View.GONE);
                setLoadingText(R.string.text_string_empty);
            }
        } else {
            mMediaController.setScreenSwitchEnabled(false);
            mMediaController.setVideoCurtainEnabled(false);
            // During desktop sharing the video container must hold the main frame; removing it
            // from mRoot makes the hierarchy listener move it there.
            if (!isVideoInMain()) {
                mSurfacePosition[0] = mVideoViewContainer.getX();
                mSurfacePosition[1] = mVideoViewContainer.getY();

                mRoot.removeView(mVideoViewContainer);

                optimizeVideoRatio(getRequestedOrientation());

                slideBlackboard(mBlackboardPosition);
                mToolBar.bringToFront();
                mControllerContainer.bringToFront();
                requestWidgetLayout();
            }
            // The document container is hidden while the video container shows, and switching and
            // the curtain stay disabled until sharing ends.
            mVideoLiveOffCover.setVisibility(View.GONE);
            setLoadingText(R.string.text_string_empty);
            mVideoViewContainer.setVisibility(View.VISIBLE);
            mDocViewContainer.setVisibility(View.INVISIBLE);
            mVideoLiveOffCover.setVisibility(View.GONE);
        }
    }

    /**
     * 播放视频流
     */
    public void play(String path, String streamType) {
        // An empty path only shows a toast, and the stored path, stream type and status stay
        // unchanged.
        if (TextUtils.isEmpty(path)) {
            showToastTips(R.string.live_uri_error);
            return;
        }
        mCurStreamType = streamType;
        // Status 1 shows the buffering text, and onResume later reuses the stored path to restart.
        setStatus(Constants.ClassStatus.LIVE);
        mVideoPath = path;

        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();
    }

    /**
     * 释放播放器
     */
    public synchronized void release() {
        if (mVideoView != null) {
            mVideoView.release(true);
        }
    }

    /**
     * 停止播放并释放播放器
     */
    private void stop() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
    }

    /**
     * 设置播放器状态
     */
    public void setStatus(int liveStatus) {
        mLiveStatus = liveStatus;
        // Statuses 4 and 5 also release the player; values outside 0 to 5 are only stored.
        switch (liveStatus) {
            case Constants.ClassStatus.NOT_START:
                setPlayNotStart();
                break;
            case Constants.ClassStatus.LIVE:
                setPlayOnBuffering();
                break;
            case Constants.ClassStatus.PAUSE:
                setPlayPause();
                break;
            case Constants.ClassStatus.END:
                setPlayEnd();
                break;
            case Constants.ClassStatus.LEAVE:
                setPlayLeave();
                release();
                break;
            case Constants.ClassStatus.ELEVATE:
                setPlayElevate();
                release();
                break;
        }
    }

    public int getLiveStatus() {
        return mLiveStatus;
    }

    private void setPlayNotStart() {
        setLoadingText(R.string.live_no_start);
        mLoadTitleView.setOnClickListener(null);
    }

    private void setPlayOnBuffering() {
        setLoadingText(R.string.live_buffering);
        mLoadTitleView.setOnClickListener(null);
    }

    private void setPlayPause() {
        getSupportActionBar().show();
        setLoadingText(R.string.live_no_pause);
        mLoadTitleView.setOnClickListener(null);
    }

    private void setPlayElevate() {
        setLoadingText(R.string.live_load_elevate);
    }

    private void setPlayLeave() {
        mVideoLiveOffCover.setVisibility(View.VISIBLE);
        mVideoLiveOffCoverIcon.setText(R.string.icon_stream_off);
        setLoadingText(R.string.live_teacher_leave);
    }

    private void setPlayError() {
        setLoadingText(R.string.live_load_error);
        mVideoView.setBackgroundColor(Color.BLACK);
    }

    private void setPlayEnd() {
        getSupportActionBar().show();
        setLoadingText(R.string.live_end);
        mLoadTitleView.setOnClickListener(null);
        release();
        mVideoView.setVisibility(View.GONE);
    }

    protected void setLiveChatLoadShowStatus(int visibilityStatus) {
        mChatLoadProgressBar.setVisibility(visibilityStatus);
    }

    /**
     * Applies a precedence: status 0 always shows not-started, both streams complete shows
     * teacher-leave, buffering with a failed player shows load-error, and only otherwise is resId
     * shown.
     */
    private void setLoadingText(int resId) {
        if (mLiveStatus == Constants.ClassStatus.NOT_START) {
            mLoadTitleView.setText(R.string.live_no_start);
        } else {
            if (mLiveStreamStatus != null && mLiveStreamStatus.isComplete() && mDesktopStreamStatus != null && mDesktopStreamStatus.isComplete()) {
                mLoadTitleView.setText(R.string.live_teacher_leave);
            } else {
                if (mLiveStatus == Constants.ClassStatus.LIVE && mPlayerStatus == -1) {
                    mLoadTitleView.setText(R.string.live_load_error);
                } else {
                    mLoadTitleView.setText(resId);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In landscape, Back and the Home button rotate back to portrait instead of leaving; the
        // video margins are reset first.
        if (keyCode == KeyEvent.KEYCODE_BACK && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            optimizeVideoRatio(Configuration.ORIENTATION_PORTRAIT);
            changeScreenToPortrait();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                optimizeVideoRatio(Configuration.ORIENTATION_PORTRAIT);
                changeScreenToPortrait();
                return true;
            } else {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 播放对时信息监听
     */
    public void setOnSyncInfoListener(OnSyncInfoListener listener) {
        mOnSyncInfoListener = listener;
    }

    public void syncLive(long timeStamp) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout sizes depend on the new orientation, so the controller, the courseware image size
        // and the text sizes are updated together.
        mMediaController.updateStatus(newConfig.orientation);
        requestLayoutResourcePlayer(mResourcePlayer, mResourcePlayer.getDrawable(), getResourcePlayerParentWidth(), getResourcePlayerParentHeight(), mPortion);
        requestWidgetLayout();
    }

    private void tryConnect() {

        //判断是否超时，已经超时进行提示
        //mTimeoutDuration 记录首次连接失败的时间
        //isTimeout 表示已经处理过超时
        if (!isTimeout && mTimeoutDuration != 0 && System.currentTimeMillis() - mTimeoutDuration > CONNECT_TIMEOUT) {
            setPlayError();
            stop();
            isTimeout = true;
            setLoadingText(R.string.live_load_error);
            mLoadTitleView.setOnClickListener(mVideoErrorClickListener);
            return;
        }

        //记录首次连接失败的时间
        if (mTimeoutDuration == 0) {
            mTimeoutDuration = System.currentTimeMillis();
        }
    }

    private View.OnClickListener mVideoErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A retry clears the timeout state so the next failure starts a new 10-second window,
            // and it does nothing but toast when there is no network.
            if (Utils.isNetworkAvailable(PLMediaPlayerActivity.this)) {
                mTimeoutDuration = 0;
                isTimeout = false;
                setPlayOnBuffering();
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.start();
                mPlayerStatus = 1;
            } else {
                showToastTips(R.string.network_error);
            }
        }
    };

    private void showToastTips(final int res) {
        // Player callbacks may come off the main thread, so the toast is posted to the UI thread;
        // cancelling the previous one keeps at most one visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(PLMediaPlayerActivity.this, res, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    /**
     * The video counts as main only when its parent is the FrameLayout with the fl_main_container
     * id; no parent or any other parent gives false.
     */
    private boolean isVideoInMain() {
        if (mVideoViewContainer.getParent() == null) {
            return false;
        }

        if (!(mVideoViewContainer.getParent() instanceof FrameLayout)) {
            return false;
        }

        if (((FrameLayout) mVideoViewContainer.getParent()).getId() != R.id.fl_main_container) {
            return false;
        }
        return true;
    }

    protected boolean isPlaying() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            return true;
        }
        return false;
    }

    public interface OnSyncInfoListener {
        void onInfo(IMediaPlayer mp, int what, int extra);
    }

}
