/*
 * Shows an audio task next to its document text and runs a player control panel for play/pause,
 * seeking, speed and play mode. init reads the task, course and optional remaining time from the
 * launching intent, asks the presenter for the lesson list, then binds a player service; once it
 * connects, initAudioData syncs the seek bar and play button, and the document loads and plays. Player
 * events reach
 * onMediaPlayerEvent, which does the task-finish bookkeeping and forwards the event type to
 * ProgressHandler to update views. At the end of playback the handler replays or moves to the next
 * audio task, depending on the stored play mode. The watch helper and remaining-time helper are
 * paused and resumed together with the play button.
 */
package com.weldemex.kuozhi.clean.module.course.task.audio.document;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseItemBean;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.TaskEvent;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingService;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingServiceImpl;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.course.dialog.TaskFinishDialog;
import com.weldemex.kuozhi.clean.utils.TimeUtils;
import com.weldemex.kuozhi.clean.utils.biz.MediaAudioTaskWatchHelper;
import com.weldemex.kuozhi.clean.utils.biz.MediaRemainTimeHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishActionHelper;
import com.weldemex.kuozhi.clean.utils.biz.TaskFinishHelper;
import com.weldemex.kuozhi.clean.utils.html.EduTagHandler;
import com.weldemex.kuozhi.clean.widget.ESNewIconView;
import com.weldemex.kuozhi.clean.widget.component.ESImageGetter;
import com.weldemex.kuozhi.clean.widget.dialog.BottomMenuDialog;
import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;
import com.weldemex.videoplayer.media.MediaWrapper;
import com.weldemex.videoplayer.service.AudioPlayerService;
import com.weldemex.videoplayer.service.IPlayerService;
import com.weldemex.videoplayer.service.PlayServiceBinder;
import com.weldemex.videoplayer.service.VLCPlayService;
import com.weldemex.videoplayer.service.listener.PlayCallback;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import utils.ConvertUtils;
import utils.ToastUtils;

public class AudioDocumentActivity extends ToolbarBaseActivity<AudioDocumentContract.Presenter>
        implements AudioDocumentContract.View, PlayCallback {

    /**
     * Intent extra keys shared by both launch methods and init; the three-argument launch omits
     * REMAIN_TIME, so init reads 0 and sets up no remaining-time limit.
     */
    private final static String COURSE_TASK = "course_task";
    private final static String COURSE = "course";
    private final static String REMAIN_TIME = "remain_time";

    @BindView(R.id.iv_audio_switch)
    ESNewIconView ivAudioSwitch;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.sv_audio_document)
    ScrollView svAudioDocument;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.sb_controller_progress)
    SeekBar sbControllerProgress;
    @BindView(R.id.iv_play_mode)
    ESNewIconView ivPlayMode;
    @BindView(R.id.iv_play_back)
    ESNewIconView ivPlayBack;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.iv_play_forward)
    ESNewIconView ivPlayForward;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    /**
     * Panel that the audio-switch toggle in onClick slides down and back up.
     */
    @BindView(2131428974)
    RelativeLayout rlAudioPanel;
    /**
     * Toolbar back control; init wires its click to close().
     */
    @BindView(2131428314)
    TextView ivBack;
    @BindView(R.id.rl_no_audio_doc)
    RelativeLayout rlNoAudioDoc;
    @BindView(R.id.tv_audio_document)
    TextView tvAudioDocument;
    @BindView(R.id.rl_audio_controller_panel)
    RelativeLayout rlAudioControllerPanel;
    @BindView(R.id.tv_finish_task)
    TextView tvFinishTask;

    /**
     * Speed picker; its listener set in init stores the chosen rate in mSpeed, in the settings and
     * in the service.
     */
    BottomMenuDialog mDialog;

    /**
     * Whether the controller panel is expanded; onClick flips it after starting each toggle
     * animation.
     */
    boolean isPanelShow = true;

    /**
     * Lesson items that carry a task, filtered by onSaveLessonItems; while it is still null,
     * playNext returns false.
     */
    List<CourseItemBean> mCourseItems;

    TaskFinishHelper mTaskFinishHelper;

    MediaAudioTaskWatchHelper mMediaAudioTaskWatchHelper;

    MediaRemainTimeHelper mMediaRemainTimeHelper;

    CourseTaskBean mCourseTask;

    CourseProject mCourse;

    /**
     * Remaining listening time passed by the launcher; 0 or less means bindMediaRemainWatcher
     * creates no helper.
     */
    int mRemainTime;

    /**
     * Assigned in onServiceConnected and set back to null in onServiceDisconnected.
     */
    IPlayerService mAudioService;

    ProgressHandler mHandler;

    /**
     * Current playback rate, first taken from the stored player config in init and handed to the
     * speed dialog each time it opens.
     */
    float mSpeed = 1.0f;

    ServiceConnection mConn;


    /**
     * Created in init on the main thread, so the no-argument Handler constructor ties it to that
     * thread's looper, and every view update for a player event runs there whatever thread the
     * service callback used.
     */
    public static class ProgressHandler extends Handler {
        private final AudioDocumentActivity mActivity;

        public ProgressHandler(AudioDocumentActivity activity) {
            mActivity = new WeakReference<>(activity).get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MediaPlayer.Event.Paused:
                case MediaPlayer.Event.Stopped:
                    mActivity.ivPlay.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_circle));
                    break;
                case MediaPlayer.Event.Playing:
                    mActivity.ivPlay.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.pause_circle));
                    // Length is in milliseconds and becomes whole seconds, which is the unit of
                    // the seek bar; for example 185400 ms gives a maximum of 185.
                    int totalTime = (int) mActivity.mAudioService.getLength() / 1000;
                    mActivity.tvEndTime.setText("" + TimeUtils.convertSec2Min(totalTime));
                    mActivity.sbControllerProgress.setMax(totalTime);
                    break;
                case MediaPlayer.Event.TimeChanged:
                    // Current position in seconds drives both the primary and the secondary
                    // progress, and the button shows pause because time only advances while audio
                    // plays.
                    int currentTime = (int) mActivity.mAudioService.getTime() / 1000;
                    mActivity.tvStartTime.setText("" + TimeUtils.convertSec2Min(currentTime));
                    mActivity.sbControllerProgress.setProgress(currentTime);
                    mActivity.sbControllerProgress.setSecondaryProgress(currentTime);
                    mActivity.ivPlay.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.pause_circle));
                    break;
                case MediaPlayer.Event.EndReached:
                    mActivity.ivPlay.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_circle));
                    // Mode 1 replays the same media and mode 2 moves on to the next audio task;
                    // for any other mode value, playback stays stopped.
                    if (1 == mActivity.mSettingService.getPlayerConfig().getMode()) {
                        mActivity.mAudioService.play();
                    } else if (2 == mActivity.mSettingService.getPlayerConfig().getMode()) {
                        mActivity.playNext();
                    }
                    break;
            }
        }
    }

    @Override
    public void onMediaEvent(Media.Event event) {

    }

    /**
     * Called by the player service for each event. The listed types are forwarded to mHandler as
     * message codes so that views are changed on its thread; EndReached first does the task
     * bookkeeping.
     */
    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Paused:
                mHandler.sendEmptyMessage(event.type);
                break;
            case MediaPlayer.Event.EndReached:
                // When playback reaches the end of an unfinished task, it is marked finished
                // through the helper's sticky finish; the watch helper is finished either way.
                if (!mCourseTask.isFinished()) {
                    if (mTaskFinishHelper != null) {
                        mTaskFinishHelper.stickyFinish();
                    }
                }
                if (mMediaAudioTaskWatchHelper != null) {
                    mMediaAudioTaskWatchHelper.finish();
                }
                mHandler.sendEmptyMessage(event.type);
                break;
            case MediaPlayer.Event.Stopped:
                mHandler.sendEmptyMessage(event.type);
                break;
            case MediaPlayer.Event.Playing:
                mHandler.sendEmptyMessage(event.type);
                break;
            case MediaPlayer.Event.TimeChanged:
                mHandler.sendEmptyMessage(event.type);
                break;
        }

    }

    /**
     * Starts the screen with a remaining-time limit for MediaRemainTimeHelper; a value of 0 or
     * less disables that limit.
     */
    public static void launch(Context context, CourseTaskBean mCourseTask, CourseProject course, int remainTime) {
        context.startActivity(new Intent(context, AudioDocumentActivity.class)
                .putExtra(COURSE_TASK, mCourseTask)
                .putExtra(COURSE, course)
                .putExtra(REMAIN_TIME, remainTime)
        );
    }

    /**
     * Starts without a limit, so init reads REMAIN_TIME as 0.
     */
    public static void launch(Context context, CourseTaskBean mCourseTask, CourseProject course) {
        context.startActivity(new Intent(context, AudioDocumentActivity.class)
                .putExtra(COURSE_TASK, mCourseTask)
                .putExtra(COURSE, course)
        );
    }

    @Override
    protected View getCustomToolbar(ViewGroup container) {
        return LayoutInflater.from(this).inflate(R.layout.toolbar_audio_document, container, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_audio_document);
        // init runs after setContentView because it writes to the views of this layout.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCourseTask != null) {
            // Posts the task as a sticky event with code 6, so a subscriber that registers later
            // still receives it; by this point mCourseTask may be a later task that playNext
            // switched in.
            EventBus.getDefault().postSticky(new MessageEvent<>(mCourseTask, 6));
        }
        if (mAudioService != null) {
            // Removes this activity from the service's callbacks before the binding is released,
            // so no further events call into it.
            mAudioService.removeCallback(this);
        }
        if (mConn != null) {
            unbindService(mConn);
        }
    }

    /**
     * Field initializer runs at construction, before onCreate, so the settings are ready for init
     * and for ProgressHandler.
     */
    SettingService mSettingService = new SettingServiceImpl();

    private void init() {
        mCourse = (CourseProject) getIntent().getSerializableExtra(COURSE);
        mCourseTask = (CourseTaskBean) getIntent().getSerializableExtra(COURSE_TASK);
        mRemainTime = getIntent().getIntExtra(REMAIN_TIME, 0);
        // If either extra is missing, init shows a toast and returns before the handler, presenter
        // and service binding exist.
        if (null == mCourseTask) {
            ToastUtils.showShort("Task is null");
            return;
        }
        if (null == mCourse) {
            ToastUtils.showShort("Course is null");
            return;
        }

        mHandler = new ProgressHandler(this);
        // Each document load also plays its audio: the first one once the player is bound, and the
        // one playNext switches to.
        mPresenter = new AudioDocumentPresenter(this, mCourse.id);
        mPresenter.onLoadTasks();

        tvTitle.setText(mCourseTask.title);

        mSpeed = mSettingService.getPlayerConfig().getMultiple();

        mConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The cast relies on the bound service returning a PlayServiceBinder from onBind.
                PlayServiceBinder binder = (PlayServiceBinder) iBinder;
                mAudioService = binder.getService();
                if (mAudioService != null) {
                    mAudioService.addCallback(AudioDocumentActivity.this);
                    // initAudioData reads the service's time and length, so it runs here after the
                    // connection rather than in init.
                    initAudioData();
                    mPresenter.onLoadAudioDocument(mCourseTask.id, true);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mAudioService = null;
            }
        };
        // Below Android 6.0 (API 23) the VLC-based service is bound, otherwise AudioPlayerService;
        // both are used through IPlayerService, and BIND_AUTO_CREATE creates the service if it is
        // not running.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bindService(new Intent(this, VLCPlayService.class), mConn, BIND_AUTO_CREATE);
        } else {
            bindService(new Intent(this, AudioPlayerService.class), mConn, BIND_AUTO_CREATE);
        }

        //initPanel
        if (mCourseTask.isFinished()) {
            setTaskFinishButtonBackground(true);
        } else {
            setTaskFinishButtonBackground(false);
        }
        bindTaskFinishHelper();
        bindMediaAudioTaskWatcher();
        bindMediaRemainWatcher();
        mDialog = new BottomMenuDialog(this);
        // Receives the chosen speed, keeps it for the next time the dialog opens, saves it to the
        // settings and applies it to the service if one is connected.
        mDialog.setOnClickListener((speed) -> {
            mSpeed = speed;
            tvSpeed.setText(speed + "x");
            mSettingService.setPlayerMultiple(speed);
            if (mAudioService != null) {
                mAudioService.setRate(speed);
            }
        });

        // Label shows the stored multiple, for example 1.5 becomes "1.5X", while the dialog
        // listener writes a lowercase "x".
        tvSpeed.setText(mSettingService.getPlayerConfig().getMultiple() + "X");
        mDialog.setSpeed(mSettingService.getPlayerConfig().getMultiple());
        // Mode 1 shows the single-mode icon; every other mode shows the circle-mode icon.
        if (mSettingService.getPlayerConfig().getMode() == 1) {
            ivPlayMode.setText(getString(R.string.font_play_single_mode));
        } else {
            ivPlayMode.setText(getString(R.string.font_play_circle_mode));
        }

        ivBack.setOnClickListener(view -> {
            close();
        });

    }

    /**
     * Puts the panel in step with a service that may already be playing, converting its
     * millisecond time and length to seconds for the labels and seek bar.
     */
    private void initAudioData() {
        int current = (int) mAudioService.getTime() / 1000;
        int length = (int) mAudioService.getLength() / 1000;
        tvStartTime.setText("" + TimeUtils.convertSec2Min(current));
        tvEndTime.setText("" + TimeUtils.convertSec2Min(length));
        sbControllerProgress.setMax(length);
        sbControllerProgress.setProgress(current);
        sbControllerProgress.setSecondaryProgress(current);
        sbControllerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("flag--", "onProgressChanged: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d("flag--", "onStartTrackingTouch: " + seekBar.getProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("flag--", "onStopTrackingTouch: " + seekBar.getProgress());
                seekBar.setProgress(seekBar.getProgress());
                seekBar.setSecondaryProgress(seekBar.getProgress());
                // Progress is in seconds, so it is multiplied back to milliseconds before seeking;
                // dragging to 90 seeks to 90000. Seeking happens only when the drag is released,
                // not while the thumb moves.
                mAudioService.seek(seekBar.getProgress() * 1000);
            }
        });
        if (mAudioService.isPlaying()) {
            ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause_circle));
        } else {
            ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.play_circle));
        }
    }

    @OnClick({R.id.iv_play_mode, R.id.iv_play_back, R.id.iv_play, R.id.iv_play_forward, R.id.tv_speed, R.id.iv_audio_switch})
    public void onClick(View view) {
        if (R.id.iv_play_forward == view.getId()) {
            // Skipping forward or back works only while audio is playing; when paused, the tap
            // does nothing.
            if (mAudioService == null || !mAudioService.isPlaying()) {
                return;
            }
            // Skips 10 seconds ahead, clamped near the end. With length 200000 and time 195000,
            // the check 200000 <= 205000 holds, so it seeks to 199000, one second before the end.
            if (mAudioService.getLength() <= (int) mAudioService.getTime() + 10000) {
                mAudioService.seek((int) (mAudioService.getLength() - 1000));
            } else {
                mAudioService.seek((int) mAudioService.getTime() + 10000);
            }
        } else if (R.id.iv_play_back == view.getId()) {
            if (mAudioService == null || !mAudioService.isPlaying()) {
                return;
            }
            // Skips 10 seconds back, clamped at the start: time 7000 seeks to 0, and time 30000
            // seeks to 20000.
            if (mAudioService.getTime() <= 10000) {
                mAudioService.seek(0);
            } else {
                mAudioService.seek((int) mAudioService.getTime() - 10000);
            }
        } else if (R.id.iv_play == view.getId()) {
            if (mAudioService == null) {
                return;
            }
            if (mAudioService.isPlaying()) {
                // Watchers pause before playback pauses and resume after it starts, so tracked
                // listening time follows the play state.
                pauseWatcher();
                mAudioService.pause();
                ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.play_circle));
            } else if (!mAudioService.isPlaying()) {
                mAudioService.play();
                resumeWatcher();
                ivPlay.setImageDrawable(getResources().getDrawable(R.drawable.pause_circle));
            }
        } else if (R.id.tv_speed == view.getId()) {
            mDialog.setSpeed(mSpeed);
            mDialog.show();
        } else if (R.id.iv_play_mode == view.getId()) {
            // Mode 2 switches to single mode; any other mode switches to recycle mode. Each change
            // shows a toast and swaps the icon.
            if (mSettingService.getPlayerConfig().getMode() == 2) {
                mSettingService.setPlayerSingle();
                ToastUtils.showShort(R.string.play_mode_single);
                ivPlayMode.setText(getString(R.string.font_play_single_mode));
            } else {
                mSettingService.setPlayerRecycle();
                ToastUtils.showShort(R.string.play_mode_circle_info);
                ivPlayMode.setText(getString(R.string.font_play_circle_mode));
            }
        } else if (R.id.iv_audio_switch == view.getId()) {
            if (isPanelShow) {
                ivAudioSwitch.setText(getString(R.string.font_more));
                // Slides the panel down by its height minus the switch's bottom edge, so the
                // switch row stays visible. The play button moves right by half the screen width
                // less 32dp and half its own width, and rises 64dp, over the same 500 ms.
                rlAudioPanel.animate().translationY(rlAudioPanel.getHeight() - ivAudioSwitch.getBottom()).setDuration(500);
                ivPlay.animate().translationX(getResources().getDisplayMetrics().widthPixels / 2 - ConvertUtils.dp2px(32) - ivPlay.getWidth() / 2)
                        .translationY(-ConvertUtils.dp2px(64)).setDuration(500);
            } else {
                ivAudioSwitch.setText(getString(R.string.font_less));
                // Restores the panel and the play button to their laid-out positions.
                rlAudioPanel.animate().translationY(ConvertUtils.dp2px(0)).setDuration(500);
                ivPlay.animate().translationX(0).translationY(0).setDuration(500);
            }
            isPanelShow = !isPanelShow;
        }

    }

    /**
     * When shown, the HTML document is rendered with an image getter and a custom tag handler, and
     * LinkMovementMethod makes its links tappable; otherwise the no-document placeholder becomes
     * visible.
     */
    @Override
    public void onShowAudioDocument(boolean isShow, String document) {
        if (isShow) {
            rlNoAudioDoc.setVisibility(View.GONE);
            tvAudioDocument.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tvAudioDocument.setText(Html.fromHtml(document,
                    new ESImageGetter(getContext(), tvAudioDocument),
                    new EduTagHandler()));
            tvAudioDocument.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            rlNoAudioDoc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveLessonItems(List<CourseItemBean> items) {
        // Drops items that have no task, so playNext only walks task entries.
        mCourseItems = CourseItemBean.newCourseItems(items);
        for (Iterator<CourseItemBean> iterator = mCourseItems.iterator(); iterator.hasNext(); ) {
            CourseItemBean item = iterator.next();
            if (item.task == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Called with a media URI; if the service has not connected yet, the call does nothing.
     */
    @Override
    public void play(String uri) {
        if (mAudioService != null) {
            mAudioService.loadMedia(new MediaWrapper(Uri.parse(uri)));
        }
    }

    private void bindTaskFinishHelper() {
        // Builds the finish helper for this course and task with type "audio". Its listener marks
        // the button and shows the finish dialog only when the course's enableFinish is 0, and
        // tapping the finish button calls the helper's finish.
        mTaskFinishHelper = new TaskFinishHelper.Builder()
                .setCourseId(mCourse.id)
                .setCourseTask(mCourseTask)
                .setEnableFinish(mCourse.enableFinish)
                .setType("audio")
                .setActionListener(new TaskFinishActionHelper() {
                    @Override
                    public void onShowFinishDialog(TaskEvent event) {
                        setTaskFinishButtonBackground(true);
                        if (mCourse.enableFinish == 0) {
                            TaskFinishDialog.newInstance(event, mCourseTask, mCourse)
                                    .show(getSupportFragmentManager(), "mTaskFinishDialog");
                        }
                    }
                }).build(this);
        mTaskFinishHelper.onInvoke(this);
        tvFinishTask.setOnClickListener(view -> {
            mTaskFinishHelper.finish();
        });
    }

    private void bindMediaAudioTaskWatcher() {
        // Built from the current mCourseTask; playNext calls this again so that a new watcher
        // follows the newly switched task.
        mMediaAudioTaskWatchHelper = new MediaAudioTaskWatchHelper.Builder()
                .setCourseId(mCourse.id)
                .setCourseTask(mCourseTask)
                .build();
        mMediaAudioTaskWatchHelper.onInvoke(this);
    }

    private void bindMediaRemainWatcher() {
        // A non-positive remaining time means no limit, so no helper is created and pauseWatcher
        // and resumeWatcher skip it.
        if (mRemainTime <= 0) {
            return;
        }
        mMediaRemainTimeHelper = new MediaRemainTimeHelper.Builder()
                .setRemainTime(mRemainTime)
                .setRemainTimeListener(() -> runOnUiThread(() -> {
                    if (mAudioService != null) {
                        mAudioService.pause();
                    }
                    ESAlertDialog dialog = ESAlertDialog.newInstance(
                            "提示",
                            getString(R.string.lesson_had_reached_hint),
                            "确定",
                            null);
                    dialog.setConfirmListener(view -> dialog.dismiss());
                    dialog.show(getSupportFragmentManager(), "ESAlertDialog");
                }))
                .setType("audio")
                .build();
        mMediaRemainTimeHelper.onInvoke(this);
    }

    private void pauseWatcher() {
        if (mMediaAudioTaskWatchHelper != null) {
            mMediaAudioTaskWatchHelper.stop();
        }
        if (mMediaRemainTimeHelper != null) {
            mMediaRemainTimeHelper.onStop();
        }
    }

    private void resumeWatcher() {
        if (mMediaAudioTaskWatchHelper != null) {
            mMediaAudioTaskWatchHelper.resume();
        }
        if (mMediaRemainTimeHelper != null) {
            mMediaRemainTimeHelper.onResume();
        }
    }

    private void setTaskFinishButtonBackground(boolean isShow) {
    }

    /**
     * Finds the current task among mCourseItems and, if the next item holds an audio task,
     * switches the title, document, mCourseTask, watcher and finish helper to it and returns true.
     * For items [A current audio, B video] it returns false because B is not audio, and the last
     * item has no successor.
     */
    private boolean playNext() {
        if (mCourseItems == null) {
            return false;
        }

        for (int i = 0; i < mCourseItems.size(); i++) {
            if (mCourseItems.get(i).task == null) {
                continue;
            }
            if (mCourseItems.get(i).task.id == mCourseTask.id && i < mCourseItems.size() - 1) {
                if (mCourseItems.get(i + 1).task != null &&
                        "audio".equals(mCourseItems.get(i + 1).task.type)) {
                    tvTitle.setText(mCourseItems.get(i + 1).task.title);
                    mPresenter.onLoadAudioDocument(mCourseItems.get(i + 1).task.id, true);
                    // mCourseTask must change before the watcher and the finish helper are
                    // rebuilt, because both read it.
                    mCourseTask = mCourseItems.get(i + 1).task;
                    bindMediaAudioTaskWatcher();
                    bindTaskFinishHelper();
                    return true;
                }
            }
        }
        return false;
    }
}
