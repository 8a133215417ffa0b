/*
 * onCreate wires everything in order: the views and list adapters, then the signal engine with the
 * SDK context over it, then the chat, doc list, PPT and user view models fed from that context.
 * After those come the seek bar, then the player with its statistics and break point, and last the
 * signal preparation on an IO thread. The engine is fed positions only after preparation succeeds,
 * and mSentPosition makes each second reach it once, in order. onDestroy releases the player side
 * first, then the subscriptions, the view models, the context and last the engine.
 */
package com.baijiayun.videoplayer.ui.playback;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnotia.app.R;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.dataloader.PrepareSignalTask;
import com.baijiayun.playback.mocklive.PBSDKContextImpl;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.viewmodel.impl.LPChatViewModel;
import com.baijiayun.playback.viewmodel.impl.LPDocListViewModel;
import com.baijiayun.playback.viewmodel.impl.LPOnlineUsersViewModel;
import com.baijiayun.ppt.PPTView;
import com.baijiayun.videoplayer.BreakPointMemory;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.InternalTimerCounter;
import com.baijiayun.videoplayer.player.ijk.IjkPlayer;
import com.baijiayun.videoplayer.statistics.PlayerStatisticsHelper;
import com.baijiayun.videoplayer.util.VideoDataSourceHelper;
import com.baijiayun.videoplayer.widget.WatermarkFrameLayout;
import com.google.gson.Gson;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

/**
 * The playback room: the video, the PPT page shown at its time with its shapes, the chat and the
 * users so far. The signal engine follows the video's position once a second and on each seek.
 * The video starts where it was left, shows its watermark, and its play is reported to the
 * player's statistics.
 */
public class PBRoomActivity extends AppCompatActivity {
    /**
     * Intent extras: the serializable PBRoomData, whose pptFiles map page file names to local
     * paths; the signal directory; and the video URL.
     */
    static final String EXTRA_ROOM_DATA = "room_data";
    static final String EXTRA_SIGNAL_DIR = "signal_dir";
    static final String EXTRA_VIDEO_URL = "video_url";
    /** The VideoItem, as JSON. */
    static final String EXTRA_VIDEO = "video";

    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * One tick a second, which sets how often the engine, the seek bar and the break point are
     * updated.
     */
    private final InternalTimerCounter mCounter = new InternalTimerCounter(1000);
    private IPlayer mPlayer;
    private PlayerStatisticsHelper mStatistics;
    private BreakPointMemory mBreakPoint;
    private SAEngine mEngine;
    private PBSDKContextImpl mSDKContext;
    private LPChatViewModel mChatVM;
    private LPDocListViewModel mDocListVM;
    private LPOnlineUsersViewModel mUsersVM;
    private PPTView mPPTView;
    private SeekBar mSeekBar;
    private TextView mTime;
    /** The video's position, in seconds. */
    private int mPosition;
    /** The last second the engine was sent; none before the engine runs. */
    private int mSentPosition = -1;
    /**
     * Set only once PrepareSignalTask succeeds; before that, ticks update the UI but send the
     * engine nothing.
     */
    private boolean mEngineRuns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pb_room);
        mPPTView = findViewById(R.id.pb_room_ppt);
        mSeekBar = findViewById(R.id.pb_room_seek);
        mTime = findViewById(R.id.pb_room_time);
        TextView userCount = findViewById(R.id.pb_room_user_count);
        ArrayAdapter<String> chat = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.pb_room_chat)).setAdapter(chat);
        ArrayAdapter<String> users = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.pb_room_users)).setAdapter(users);

        PBRoomData roomData = (PBRoomData) getIntent().getSerializableExtra(EXTRA_ROOM_DATA);
        mEngine = new SAEngine();
        // The view models below are all built on this context, which is built on the engine.
        mSDKContext = new PBSDKContextImpl(this, mEngine);
        mChatVM = new LPChatViewModel(mSDKContext);
        // Each change redraws the whole chat list from the messages given.
        mDisposables.add(mChatVM.getObservableOfNotifyDataChange().subscribe(messages -> {
            chat.clear();
            for (IMessageModel message : messages) {
                chat.add(getString(R.string.pb_room_chat_line, message.getFrom().getName(), message.getContent()));
            }
        }));
        mDocListVM = new LPDocListViewModel(mSDKContext);
        // The PPT view builds its own shape and PPT view models on the same context;
        // roomData.pptFiles is its map of local page pictures.
        mPPTView.start(mSDKContext, mDocListVM, roomData.pptFiles);
        mUsersVM = new LPOnlineUsersViewModel(mSDKContext, mSDKContext.getGlobalVM());
        mDisposables.add(mUsersVM.getObservableOfOnlineUser().subscribe(list -> {
            users.clear();
            for (IUserModel user : list) {
                users.add(user.getName());
            }
        }));
        // A PublishSubject replays nothing, so only counts pushed after this subscription are
        // shown.
        mDisposables.add(mUsersVM.getPublishSubjectUserCount().subscribe(count ->
                userCount.setText(getString(R.string.pb_room_user_count, count))));

        VideoItem video = new Gson().fromJson(getIntent().getStringExtra(EXTRA_VIDEO), VideoItem.class);
        ((WatermarkFrameLayout) findViewById(R.id.pb_room_video_frame)).setWaterMark(video.waterMark);
        // Seek bar units are seconds, matching mPosition and the video's duration.
        mSeekBar.setMax((int) video.duration);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, not while dragging, so each drag gives one seek.
                mPosition = seekBar.getProgress();
                // Marking the target as sent makes the tick loop resume from here instead of
                // sending every second in between. After a backward seek to 10, the loop sends
                // nothing until the player reaches 11.
                mSentPosition = mPosition;
                // The player takes ms; the engine and seek bar use seconds.
                mPlayer.seekTo(mPosition * 1000);
                mEngine.requestSeekTo(mPosition);
                showPosition();
            }
        });
        // Shows 00:00 against the duration before the player starts.
        showPosition();

        mPlayer = new IjkPlayer();
        String url = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        mStatistics = new PlayerStatisticsHelper(this);
        mStatistics.setInternalPlayer(mPlayer);
        User user = ApiTokenUtils.getUserInfo();
        // Statistics report under the nickname and id of the user the app's token store holds.
        mStatistics.setUserInfo(user.nickname, String.valueOf(user.id));
        // the replay has one definition; the room knows no file size
        mStatistics.onVideoInit(url, video, VideoDefinition.Std, Uri.parse(url).getHost(), 0);
        // The break point only starts the player later, after setDataSource below.
        mBreakPoint = new BreakPointMemory(this, mPlayer, video);
        ((SurfaceView) findViewById(R.id.pb_room_video)).getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The player draws to whichever holder is live; surfaceDestroyed detaches it with
                // null.
                mPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mPlayer.setDisplay(null);
            }
        });
        // the counter ticks while the video plays
        mCounter.setCounterListener(() -> {
            // Whole seconds, truncated: 12999 ms is second 12.
            mPosition = mPlayer.getCurrentPosition() / 1000;
            // each second once, also one that the ticks passed over
            for (; mEngineRuns && mSentPosition < mPosition; mSentPosition++) {
                mEngine.requestUpdatePosition(mSentPosition + 1);
            }
            showPosition();
            // Runs after the engine and UI updates; the break point reads the player's position
            // itself.
            mBreakPoint.onCounterUpdated();
        });
        // The player has one listener, so it fans each event out: the counter first, then
        // statistics, then the break point.
        mPlayer.setOnPlayerEventListener((event, bundle) -> {
            mCounter.proxyPlayEvent(event, bundle);
            mStatistics.onPlayEvent(event, bundle);
            mBreakPoint.onPlayerEvent(event, bundle);
        });
        // The source must be set before mBreakPoint.start(), which starts the player at the saved
        // second.
        mPlayer.setDataSource(new VideoDataSourceHelper(url));
        mBreakPoint.start();
        // Signals are prepared on an IO thread and the result arrives on the main thread, where
        // the tick loop reads mEngineRuns. A failure is only printed and mEngineRuns stays false,
        // so ticks never send positions.
        mDisposables.add(new PrepareSignalTask(mEngine, getIntent().getStringExtra(EXTRA_SIGNAL_DIR))
                .getPrepareSignalTaskObserver(roomData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> mEngineRuns = true, Throwable::printStackTrace));
    }

    private void showPosition() {
        // While the user holds the seek bar, ticks leave the thumb alone so the drag isn't
        // overridden; the time text still follows.
        if (!mSeekBar.isPressed()) {
            mSeekBar.setProgress(mPosition);
        }
        // mm:ss of position over duration, e.g. 125 of 3600 shows 02:05 / 60:00; minutes are not
        // wrapped into hours.
        mTime.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d",
                mPosition / 60, mPosition % 60, mSeekBar.getMax() / 60, mSeekBar.getMax() % 60));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video pauses while the activity is hidden and resumes when it returns.
        mPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before the helpers its event listener calls are released.
        mPlayer.destroy();
        mStatistics.release();
        mBreakPoint.release();
        // Ends the chat, user and signal subscriptions before the view models and context behind
        // them are destroyed.
        mDisposables.dispose();
        mPPTView.destroy();
        mChatVM.destroy();
        mDocListVM.destroy();
        mUsersVM.destroy();
        mSDKContext.onDestroy();
        // The engine goes last, after the context and view models built on it.
        mEngine.release();
        super.onDestroy();
    }
}
