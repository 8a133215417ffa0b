/*
 * Runs the player screen for a live class and joins it to an MQTT signalling channel.
 * initLiveParams reads the ticket from the intent and builds the presenter. Entry parameters
 * arrive in initModules, which connects the MQTT client and registers the receivers.
 * connectComplete asks the presenter for the room, and initClassStatus then sets up chat, mute
 * state, blackboard and courseware and announces the user online. Each incoming message goes
 * through receiveImMessage: chat and mute are applied directly, and other signals are either
 * posted to LiveActionHandler at once or held in mSyncSignalQueue. Held signals are released when
 * the player reports a sync time that has reached theirs.
 */
package com.weldemex.eslive.athena.ui;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.weldemex.eslive.athena.contract.IMMessageListContract;
import com.weldemex.eslive.athena.contract.LiveViewContract;
import com.weldemex.eslive.athena.entity.AthenaLive;
import com.weldemex.eslive.athena.entity.AthenaStream;
import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.Courseware;
import com.weldemex.eslive.athena.entity.CoursewarePath;
import com.weldemex.eslive.athena.entity.EntryParams;
import com.weldemex.eslive.athena.entity.IMChatMessage;
import com.weldemex.eslive.athena.entity.IMMessage;
import com.weldemex.eslive.athena.entity.LiveMembers;
import com.weldemex.eslive.athena.entity.LiveTicket;
import com.weldemex.eslive.athena.entity.MediaDocument;
import com.weldemex.eslive.athena.presenter.AthenaLivePlayerPresenter;
import com.weldemex.eslive.athena.receiver.MqttReceiver;
import com.weldemex.eslive.athena.receiver.NetworkChangeBroadcastReceiver;
import com.weldemex.eslive.athena.service.MqttAndroidClient;
import com.weldemex.eslive.athena.util.Constants;
import com.weldemex.eslive.athena.util.ESAlertDialog;
import com.weldemex.eslive.athena.util.GsonUtil;
import com.weldemex.eslive.athena.util.LiveActionHandler;
import com.weldemex.eslive.athena.util.LiveSignal;
import com.weldemex.eslive.athena.util.ServerTimeUtil;
import com.weldemex.eslive.athena.util.Utils;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

import net.codeages.live.player.IMediaPlayer;

/**
 * 直播界面通用类
 */
public class AthenaLivePlayerActivity extends PLMediaPlayerActivity implements LiveViewContract.View , NetworkChangeBroadcastReceiver.MobileConnectListener {

    /**
     * Page image URLs of the open courseware document, replaced in showCourseware and indexed by
     * page number.
     */
    public List<String> mCloudResources = new ArrayList<>();

    /**
     * Intent extra key for the ticket; initLiveParams accepts it only when the extra really is a
     * LiveTicket instance.
     */
    @Keep
    public final static String LIVE_TICKET = "live_ticket";
    /**
     * Intent extra key for the course title; an empty or missing title aborts setup just like a
     * missing ticket.
     */
    @Keep
    public final static String COURSE_TITLE = "course_title";
    /**
     * Intent extra key for the mobile-network flag; when true, the network change receiver is
     * never registered.
     */
    @Keep
    public final static  String IS_MOBILE_NETWORK = "is_mobile_network";
    @Keep
    public static final String ACTION = "athena.ui.AthenaLivePlayerActivity";

    private LiveTicket mLiveTicket;
    private String mCourseTitle;
    /**
     * Compared against candidate stream URLs in isAvailableLiveUrl.
     */
    public String mCurrentLiveUrl;

    /**
     * Set to 1 in connectComplete and passed to the chat fragment's setConnectState in
     * initClassStatus.
     */
    public int mServerStatus;
    public boolean isJoinInLiveRoom;
    /**
     * Room-wide and per-user mute flags; the two are read together so that a room mute takes
     * precedence over the user's own mute state.
     */
    private int mRoomMute;
    private int mUserMute;
    /**
     * The check timer plus a stop flag; the flag is also read on the UI thread, because a tick
     * posted before cancel can still run afterwards.
     */
    private Timer mTimerCheckStream;
    private boolean mTimerStop;

    private MqttReceiver mMqttReceiver;
    private boolean isMobileNetwork;
    private AthenaLive mAthenaRoomStatus;
    private LiveViewContract.Presenter mLivePresenter;
    private IMMessageListContract.View mMessageListFragment;
    private MqttAndroidClient mMqttAndroidClient;
    private LiveActionHandler mLiveActionHandler;
    /**
     * Null until initLiveMembers runs; getRole, isTeacherLeave and updateMembers all treat null as
     * having no members.
     */
    private List<LiveMembers.Member> mMembers;
    /**
     * Stays null until initModules gets non-empty params; onResume uses it as the gate for
     * registering the network receiver.
     */
    private EntryParams mEntryParams;
    private TimerTask mTimerCheckStreamTask;
    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;
    private IntentFilter mIntentFilter;
    /**
     * Brush paths for every courseware page, kept so that getCoursewarePath can rebuild any page.
     */
    private List<BrushPath> mCoursewareBrushPaths = new ArrayList<>();
    /**
     * Path bodies for the page currently shown, passed to loadCourseware.
     */
    public List<BrushPath.Body> mCoursewarePathBodies = new ArrayList<>();
    /**
     * FIFO of signals waiting for the player's sync time; it is created only in initLiveParams, so
     * it stays null if setup was aborted.
     */
    private Queue<SyncSignalData> mSyncSignalQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLiveParams();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before initModules there is nothing to watch yet; initModules does this registration
        // itself if the activity is already resumed.
        if (mEntryParams != null){
            registerNetworkChangeBroadcastReceiver();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The receiver object is created only on the path that registers it, so this pairs with
        // the registration done in onResume or initModules.
        if (mNetworkChangeBroadcastReceiver != null) {
            unregisterReceiver(mNetworkChangeBroadcastReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped first so that no status check is posted while the client and
        // receivers are torn down.
        stopCheckStream();
        if (mMqttAndroidClient != null) {
            // Publishes user.offline before the client is closed; offline() sends nothing if the
            // room status never arrived.
            offline();
            mMqttAndroidClient.close();
        }
        if (mMqttReceiver != null){
            unregisterReceiver(mMqttReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        invalidateOptionsMenu();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reads the launch extras. If the ticket or the title is missing, it shows a toast and returns
     * early, leaving the presenter, queue and handler null.
     */
    private void initLiveParams() {
        if (getIntent().getSerializableExtra(LIVE_TICKET) != null && getIntent().getSerializableExtra(LIVE_TICKET) instanceof LiveTicket){
            mLiveTicket = (LiveTicket) getIntent().getSerializableExtra(LIVE_TICKET);
            mCourseTitle = getIntent().getStringExtra(COURSE_TITLE);
            isMobileNetwork = getIntent().getBooleanExtra(IS_MOBILE_NETWORK, false);
        }

        if (mLiveTicket == null || TextUtils.isEmpty(mCourseTitle)){
            Toast.makeText(this, "直播数据初始化失败", Toast.LENGTH_SHORT).show();
            return;
        }

        mSyncSignalQueue = new LinkedList<>();
        // Builds the presenter from the ticket's HTTP URL, room number, token, user role and
        // nickname, with an empty final argument.
        mLivePresenter = new AthenaLivePlayerPresenter(
                this,
                mLiveTicket.getExtra().getHttpUrl(),
                mLiveTicket.getExtra().getRoomNo(),
                mLiveTicket.getExtra().getToken(),
                mLiveTicket.getUser().role,
                mLiveTicket.getUser().nickname,
                "");
        mLivePresenter.initEntryParams();
        setLiveTitle(mCourseTitle);
        // Registers the player info listener that releases queued sync signals.
        setOnSyncInfoListener(mOnSyncInfoListener);
        mLiveActionHandler = new LiveActionHandler(this);
    }

    /**
     * 初始化LiveParams 数据
     * 连接IM服务器
     * 注册receiver接受mqtt消息
     *
     * @param entryParams
     */
    @Override
    public void initModules(EntryParams entryParams) {
        // Empty params end the class view and skip MQTT entirely.
        if (entryParams.isNull()) {
            setStatus(Constants.ClassStatus.END);
            super.setLiveChatLoadShowStatus(4);
            return;
        }
        mEntryParams = entryParams;
        connectIMServer(mEntryParams);
        // The receiver being null means this is the first successful init, which prevents a second
        // registration when params arrive again.
        if (mMqttReceiver == null) {
            registerIMReceiver();
            // If the activity is already resumed, onResume ran earlier while mEntryParams was
            // null, so the network receiver has to be registered here; otherwise onResume will do
            // it.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                registerNetworkChangeBroadcastReceiver();
            }
        }
    }

    private void connectIMServer(EntryParams entryParams) {
        mMqttAndroidClient = MqttAndroidClient.Builder()
                .setContext(this)
                .setBroker(String.format("tcp://%s:%d", entryParams.getIm().getServer(), entryParams.getIm().getPort()))
                .setToken(entryParams.getIm().getAuthToken())
                .setClientId(entryParams.getIm().getConnectId())
                .setChatTopic(entryParams.getIm().getChatTopic())
                .setSignalTopic(entryParams.getIm().getSignalTopic()).build();
        mMqttAndroidClient.connect();
    }

    /**
     * 注册mqtt消息的广播
     */
    private void registerIMReceiver() {
        if (mMqttReceiver == null) {
            mMqttReceiver = new MqttReceiver(this);
        }
        // Listens for the intent action string shown here; RECEIVER_NOT_EXPORTED limits delivery
        // to broadcasts from this app.
        ContextCompat.registerReceiver(this, mMqttReceiver,
                new IntentFilter("com.weldemex.eslive.athena.receiver.MqttReceiver"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * 注册网络广播
     */
    private void registerNetworkChangeBroadcastReceiver(){
        // The "config" prefs are opened with mode 0. A missing offlineType yields -1, so the
        // receiver is registered unless the flag is exactly 1 or the session started on mobile.
        SharedPreferences shared = getSharedPreferences("config", 0);
        if (!isMobileNetwork && shared.getInt("offlineType", -1) != 1){
            // The receiver and its filter are created together once and reused across resume
            // cycles.
            if (mNetworkChangeBroadcastReceiver == null){
                mNetworkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver(this);
                mIntentFilter = new IntentFilter();
                mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            }
            registerReceiver(mNetworkChangeBroadcastReceiver, mIntentFilter);
        }
    }

    /**
     * 连接mqtt mqtt服务器成功 开始请求直播间详情数据
     *
     * @param isReconnect
     */
    @Override
    public void connectComplete(boolean isReconnect) {
        // A first connect requests the room details. A reconnect instead closes the client and
        // asks the presenter for a fresh MQTT token.
        super.setLiveChatLoadShowStatus(4);
        mServerStatus = 1;
        isJoinInLiveRoom = true;
        if (!isReconnect) {
            mLivePresenter.initRoom(mEntryParams.getRoomNo());
        } else {
            mMqttAndroidClient.close();
            mLivePresenter.retrieveMqttToken();
        }
    }

    /**
     * im 接收消息的code处理
     *
     * @param topic
     * @param message
     */
    @Override
    public void receiveImMessage(String topic, String message) {
        // A valid message has at least five pipe-separated fields. The limit of 5 keeps any later
        // pipes inside the fifth field, so "a|b|c|d|e|f" splits into five parts ending in "e|f".
        if (message == null || message.split("\\|", 5).length < 5) {
            return;
        }
        IMMessage imMessage = new IMMessage(message);
        // The op is not known yet, so the same data payload is parsed into every candidate type;
        // each branch below reads only the ones its op needs.
        AthenaStream athenaStream = GsonUtil.parseJson(imMessage.getData(), AthenaStream.class);
        AthenaLive athenaLive = GsonUtil.parseJson(imMessage.getData(), AthenaLive.class);
        BrushPath.Body body = GsonUtil.parseJson(imMessage.getData(), BrushPath.Body.class);
        BrushPath brushPath = new BrushPath(imMessage.getTimeStamp(), imMessage.getSyncTime(), imMessage.getOp(), body);
        Courseware courseware = GsonUtil.parseJson(imMessage.getData(), Courseware.class);
        CoursewarePath path = GsonUtil.parseJson(imMessage.getData(), CoursewarePath.class);
        // A payload that does not parse as AthenaLive is dropped for every op, chat messages
        // included.
        if (athenaLive == null) {
            return;
        }

        switch (imMessage.getOp()) {
            case "user.mute":
                // A user mute applies here only when its clientId matches this client.
                if (mMessageListFragment != null && mAthenaRoomStatus.getClient().getClientId().equals(athenaLive.getClientId())) { //说明是针对自己的禁言,所以如果是自己的话，那么我自己就要禁言处理
                    mUserMute = athenaLive.getMute();
                    // Resulting state: user 1 and room 1 gives muteRoom; user 1 and room 0 gives
                    // muteUser; user 0 and room 1 leaves the room mute in place; user 0 and room 0
                    // gives cancelMute.
                    if (mUserMute == 1) {
                        if (mRoomMute == 1) {
                            mMessageListFragment.muteRoom();
                        } else {
                            mMessageListFragment.muteUser();
                        }
                    } else {//说明用户禁言被取消
                        if (mRoomMute == 1) {
                            // 无操作
                        } else {
                            mMessageListFragment.cancelMute();
                        }
                    }
                }
                break;
            case "room.mute":   //全员禁言状态变化
                if (mMessageListFragment == null) {
                    break;
                }
                // This mirrors the user.mute table with the roles swapped: lifting a room mute
                // falls back to the user's own flag.
                mRoomMute = athenaLive.getMute();
                if (mRoomMute == 1) {
                    mMessageListFragment.muteRoom();
                } else {
                    if (mUserMute == 1) {
                        mMessageListFragment.muteUser();
                    } else {
                        mMessageListFragment.cancelMute();
                    }
                }
                break;
            case "chat.send":
                IMChatMessage imChatMessage = GsonUtil.parseJson(imMessage.getData(), IMChatMessage.class);
                if (mMessageListFragment == null) {
                    break;
                }
                // Incoming chat is marked successful; the send listener in addChatRoomView marks
                // outgoing messages with null until then.
                imChatMessage.setSuccess(true);
                mMessageListFragment.receiver(imChatMessage);
                break;
            default:
                // Any other op is wrapped with all parsed parts, keyed by the message's sync time,
                // which later gates release from the queue.
                SyncSignalData syncSignalData = new SyncSignalData(imMessage.getSyncTime(), imMessage.getOp());
                syncSignalData.setBrushPath(brushPath);
                syncSignalData.setCourseware(courseware);
                syncSignalData.setCoursewarePath(path);
                syncSignalData.setAthenaLive(athenaLive);
                syncSignalData.setAthenaStream(athenaStream);
                syncSignalData.setStreamSyncTime(imMessage.getSyncTime());
                // With live status 3 the signal is discarded, not queued.
                if (getLiveStatus() == 3) {
                    return;
                }
                // The branches are tried in order. user.online runs at once, and user.offline runs
                // at once then flushes the queue. room.updateStream runs at once only while not
                // playing; while playing it falls through to the later checks. room.update with
                // class status 3 runs and flushes. Otherwise stream completeness decides whether a
                // signal runs now or waits for the player's sync time.
                if ("user.online".equals(imMessage.getOp())) {
                    doSyncAction(syncSignalData);
                } else if ("user.offline".equals(imMessage.getOp())) {
                    doSyncAction(syncSignalData);
                    doRestSyncActions();
                } else if ("room.updateStream".equals(imMessage.getOp()) && !isPlaying()) {
                    doSyncAction(syncSignalData);
                } else if ("room.update".equals(imMessage.getOp()) && athenaLive != null && athenaLive.getClassStatus() == 3) {
                    doSyncAction(syncSignalData);
                    doRestSyncActions();
                } else if (syncSignalData.getAthenaStream() != null && syncSignalData.getAthenaStream().isComplete()) {
                    // The signal is queued before the flush so it runs after signals that arrived
                    // earlier, which keeps arrival order.
                    mSyncSignalQueue.offer(syncSignalData);
                    doRestSyncActions();
                } else if (mLiveStreamStatus != null && mLiveStreamStatus.isComplete()) {
                    doSyncAction(syncSignalData);
                } else {
                    // user.su is never held; it runs and also releases everything queued.
                    if ("user.su".equals(syncSignalData.getOp())) {
                        doSyncAction(syncSignalData);
                        doRestSyncActions();
                    } else {
                        if (isStreamAllComplete()) {
                            doSyncAction(syncSignalData);
                            doRestSyncActions();
                        }else {
                            // Held until the player sync callback reports a time at or past this
                            // signal's sync time, or until a later branch flushes the queue.
                            mSyncSignalQueue.offer(syncSignalData);
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void connectionLost() {
        if (mMessageListFragment != null) {
            // A state of 0 is shown in the chat list, alongside the toast.
            mMessageListFragment.setConnectState(0);
        }
        Toast.makeText(this, "网络连接不可用或连接中断", Toast.LENGTH_LONG).show();
    }

    /**
     * 初始化直播间讲师信息和助教信息
     *
     * @param liveMembers
     */
    @Override
    public void initLiveMembers(LiveMembers liveMembers) {
        mMembers = liveMembers.getMembers();
    }

    /**
     * 初始化直播间详情数据
     * 上课中则启动定时器检测拉流
     *
     * @param roomStatus
     */
    @Override
    public void initClassStatus(AthenaLive roomStatus) {
        // Only class status 1 starts the periodic stream check; every status is passed to
        // setStatus.
        mAthenaRoomStatus = roomStatus;
        if (roomStatus.getClassStatus() == 1) {
            setStatus(roomStatus.getClassStatus());
            startCheckStream();
        } else {
            setStatus(roomStatus.getClassStatus());
        }
        mRoomMute = mAthenaRoomStatus.getMute();
        // The chat fragment has to exist before the mute state below is pushed into it.
        addChatRoomView();
        if (mMessageListFragment != null) {
            mMessageListFragment.setConnectState(mServerStatus);
            if (mRoomMute == 1) {
                mMessageListFragment.muteRoom();
            } else {
                mUserMute = roomStatus.getClient().getMute();
                if (mUserMute == 1) {
                    mMessageListFragment.muteUser();
                } else {
                    mMessageListFragment.cancelMute();
                }
            }
        }
        setMainViewMode(mAthenaRoomStatus.getMainView());
        initBlackboard();
        // The board position is stored as a string under "pos" and parsed as a float before the
        // board is slid to it.
        if (mAthenaRoomStatus.getBlackboard().size() > 0 && mAthenaRoomStatus.getBlackboard().get("pos") != null){
            String pos = (String) mAthenaRoomStatus.getBlackboard().get("pos");
            slideBlackboard(Float.parseFloat(pos));
        }

        // Requests the board's stored paths; showBlackboardPath replays such lists through the
        // handler.
        mLivePresenter.getBlackboardPaths(mEntryParams.getRoomNo());

        // Only the first courseware entry with opened == 1 is fetched, then the loop stops.
        if (mAthenaRoomStatus.getCourseWare().size() > 0){
            for (Courseware courseware : mAthenaRoomStatus.getCourseWare()){
                if (courseware.getOpened() == 1){
                    mLivePresenter.getCourseware(mEntryParams.getRoomNo(), courseware.getMediaId());
                    break;
                }
            }
        }

        // Runs last because online() reads the client fields of the room status stored above.
        online();
    }

    /**
     * Sends the user.online signal. loginTime is server time in seconds, so 12345678 ms becomes
     * "12345", while the envelope timestamp stays in milliseconds and the second argument is "0".
     */
    private void online() {
        LinkedTreeMap<String, String> treeMap = new LinkedTreeMap<>();
        treeMap.put("clientId", mAthenaRoomStatus.getClient().getClientId());
        treeMap.put("clientName", mAthenaRoomStatus.getClient().getClientName());
        treeMap.put("currentRole", mAthenaRoomStatus.getClient().getCurrentRole());
        treeMap.put("originalRole", mAthenaRoomStatus.getClient().getOriginalRole());
        treeMap.put("mute", mAthenaRoomStatus.getClient().getMute() + "");
        treeMap.put("joinDevice", "mobile");
        treeMap.put("loginTime", Long.toString(ServerTimeUtil.currentTimeBasedOnServerTime() / 1000));
        String onlineMqttMessage = Utils.toSignalJson(
                Long.toString(ServerTimeUtil.currentTimeBasedOnServerTime()),
                Integer.toString(0),
                "user.online",
                mAthenaRoomStatus.getClient().getClientId(),
                GsonUtil.parseString(treeMap));
        mMqttAndroidClient.online(onlineMqttMessage);
    }

    /**
     * Only the clientId is sent; before a room status exists nothing is published.
     */
    private void offline() {
        if (mAthenaRoomStatus == null) {
            return;
        }
        LinkedTreeMap<String, String> treeMap = new LinkedTreeMap<>();
        treeMap.put("clientId", mAthenaRoomStatus.getClient().getClientId());

        String onlineMqttMessage = Utils.toSignalJson(
                Long.toString(ServerTimeUtil.currentTimeBasedOnServerTime()),
                Integer.toString(0),
                "user.offline",
                mAthenaRoomStatus.getClient().getClientId(),
                GsonUtil.parseString(treeMap));
        mMqttAndroidClient.offline(onlineMqttMessage);
    }

    /**
     * 初始化直播间课件
     */
    @Override
    public void showCourseware(final MediaDocument mediaDocument, List<BrushPath> brushPathList) {
        // The page must index into the image list; with 3 images, page 3 or -1 shows the "file not
        // exist" toast and changes nothing.
        if (mediaDocument.getImages() == null || mediaDocument.getImages().size() <= mediaDocument.getPage() || mediaDocument.getPage() < 0) {
            Toast.makeText(this, com.weldemex.eslive.R.string.file_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        // The path history is replaced before getCoursewarePath runs, because that method filters
        // this list.
        mCoursewareBrushPaths = brushPathList;
        mCoursewarePathBodies = getCoursewarePath(mediaDocument.getPage());
        mCurrentCoursewarePage = mediaDocument.getPage();
        mCloudResources = mediaDocument.getImages();
        mPageBottomPos = mediaDocument.getPageBottomPos();
        mPortion = mediaDocument.getDelta();
        // If the page's image is already loaded, the view is only slid back to 0 instead of
        // reloaded.
        if (mCurrentImageUrl.equals(mCloudResources.get(mediaDocument.getPage()))) {
            slideCourseware(mResourcePlayer, 0);
        } else {
            loadCourseware(mResourcePlayer, mCloudResources.get(mediaDocument.getPage()), mPortion , mediaDocument.getPageBottomPos(),mCoursewarePathBodies);
        }
    }

    @Override
    public void showBlackboardPath(List<BrushPath> brushPathList) {
        // Stored board paths are posted straight to the handler in list order, bypassing the sync
        // queue.
        for (BrushPath brushPath : brushPathList) {
            SyncSignalData syncSignalData = new SyncSignalData(brushPath.getSyncTime(), brushPath.getOp());
            syncSignalData.setBrushPath(brushPath);
            doSyncAction(syncSignalData);
        }
    }

    @Override
    public void showRetrieveSuccess() {
        Toast.makeText(this, "服务器重连成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Relies on mEntryParams, so it may only be called after initModules succeeded.
     */
    public void openCourseware(String mediaId) {
        mLivePresenter.getCourseware(mEntryParams.getRoomNo(), mediaId);
    }

    /**
     * Returns the bodies drawn on a page since its last clear. The page's paths are filtered, the
     * last "cw.clear" is found, and only entries after it are kept. Ops [draw, cw.clear, draw,
     * draw] give clear index 1 and start index 2, so two bodies are returned. A clear in the last
     * position returns an empty list, and with no clear every path is returned.
     */
    public List<BrushPath.Body> getCoursewarePath(int currentPage) {
        List<BrushPath> targetPage = new ArrayList<>();
        for (BrushPath bodyPath : mCoursewareBrushPaths) {
            if (currentPage == bodyPath.getBody().getPage()) {
                targetPage.add(bodyPath);
            }
        }
        List<BrushPath> pathsAfterClear = new ArrayList<>();

        int clearPathIndex = -1;
        int useListIndex = 0;

        for (int i = 0; i < targetPage.size(); i++) {
            if ("cw.clear".equals(targetPage.get(i).getOp())) {
                clearPathIndex = i;
            }
        }

        if (clearPathIndex != -1) {
            if (clearPathIndex == targetPage.size() - 1) {
                useListIndex = targetPage.size();
            } else if (clearPathIndex >= 0 && clearPathIndex < targetPage.size() - 1) {
                useListIndex = clearPathIndex + 1;
            }
        }

        for (int i = useListIndex; i < targetPage.size(); i++) {
            pathsAfterClear.add(targetPage.get(i));
        }
        List<BrushPath.Body> bodyList = new ArrayList<>();
        for (BrushPath path : pathsAfterClear) {
            bodyList.add(path.getBody());
        }
        return bodyList;
    }

    /**
     * Appends to the history, so the path survives a page switch, and to the visible bodies.
     */
    public void addCoursewarePath(BrushPath path) {
        mCoursewareBrushPaths.add(path);
        mCoursewarePathBodies.add(path.getBody());
    }

    /**
     * Removes bodies through the iterator so the list can be changed while it is walked. The
     * history list is left as it is, so a rebuilt page relies on its cw.clear entry instead.
     */
    public void clearCoursewarePath(int page) {
        for (Iterator<BrushPath.Body> iterator = mCoursewarePathBodies.iterator(); iterator.hasNext(); ) {
            BrushPath.Body body = iterator.next();
            if (body.getPage() == page)
                iterator.remove();
        }
    }

    /**
     * Reuses a fragment tagged "im_container", for example after recreation, otherwise creates
     * one. The new one gets a send listener that marks the message pending with null and publishes
     * a chat.send signal. commitNow makes the fragment available before the mute calls that follow
     * in initClassStatus.
     */
    public void addChatRoomView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("im_container");
        if (fragment != null) {
            mMessageListFragment = (AthenaMessageListFragment) fragment;
        } else {
            mMessageListFragment = AthenaMessageListFragment.newInstance(mAthenaRoomStatus);
            ((AthenaMessageListFragment) mMessageListFragment).setIMSendListener(new IMMessageListContract.IMSendListener() {
                @Override
                public void send(IMChatMessage chatMessage) {
                    chatMessage.setSuccess(null);
                    String onlineMqttMessage = Utils.toSignalJson(
                            ServerTimeUtil.currentTimeBasedOnServerTime() + "",
                            "0",
                            "chat.send",
                            mAthenaRoomStatus.getClient().getClientId(),
                            GsonUtil.parseString(chatMessage));
                    mMqttAndroidClient.sendMessage(onlineMqttMessage);
                }
            });
            transaction.add(com.weldemex.eslive.R.id.chat_content, (AthenaMessageListFragment) mMessageListFragment, "im_container");
            transaction.commitNow();
        }
    }

    /**
     * Returns an empty string when members are unknown or the id is not found.
     */
    private String getRole(String clientId) {
        if (mMembers != null) {
            for (LiveMembers.Member member : mMembers) {
                if (member.getClientId().equals(clientId)) {
                    return member.getCurrentRole();
                }
            }
        }
        return "";
    }

    /**
     * 不用考虑在相同的线路切换
     *
     * @param currentUrl
     * @return
     */
    public boolean isAvailableLiveUrl(String currentUrl) {
        // True when the URL differs from the current one; currentUrl must not be null.
        return !currentUrl.equals(mCurrentLiveUrl);
    }

    /**
     * True only if a member with this clientId currently has the role "teacher".
     */
    public boolean isTeacherLeave(String clientId) {
        if (mMembers != null) {
            for (LiveMembers.Member member : mMembers) {
                if (member.getClientId().equals(clientId)) {
                    if ("teacher".equals(member.getCurrentRole())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Every member with a matching id is updated, not only the first.
     */
    public void updateMembers(String clientId, String currentRole) {
        if (mMembers != null) {
            for (LiveMembers.Member member : mMembers) {
                if (member.getClientId().equals(clientId)) {
                    member.setCurrentRole(currentRole);
                }
            }
        }
    }

    @Override
    public void invokeMobileNetwork() {
        // "Continue" only dismisses the dialog, while "exit" finishes the activity.
        ESAlertDialog alertDialog = ESAlertDialog.newInstance(null,
                getString(com.weldemex.eslive.R.string.play_with_4g_info),
                getString(com.weldemex.eslive.R.string.goon),
                getString(com.weldemex.eslive.R.string.exit));
        alertDialog.setConfirmListener(new ESAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment fragment) { //继续播放
                fragment.dismiss();
            }
        }).setCancelListener(new ESAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment fragment) { //退出直播页面
                finish();
            }
        }).show(getSupportFragmentManager(), "ESAlertDialog");
    }

    /**
     * On a sync-time callback, extra carries the player's sync time. At most one queued signal is
     * released per callback, and only when its sync time is positive and no later than extra: a
     * head at 5000 stays for extra 4990 and is dispatched at 5010. A head with sync time 0 stays
     * until a flush.
     */
    private OnSyncInfoListener mOnSyncInfoListener = new OnSyncInfoListener() {
        @Override
        public void onInfo(IMediaPlayer mp, int what, int extra) {
            try {
                // 10101: 播放器同步信息回调
                if (LiveSignal.PLAYER_SYNC_TIME == what) {
                    if (mSyncSignalQueue != null && mSyncSignalQueue.peek() != null) {
                        if (mSyncSignalQueue.peek().getStreamSyncTime() > 0 && mSyncSignalQueue.peek().getStreamSyncTime() <= extra) {
                            SyncSignalData syncSignalData = mSyncSignalQueue.poll();
                            doSyncAction(syncSignalData);
                        }
                    }
                }
            }catch (Exception e){
                // Errors are logged and swallowed so that the player's callback is not
                // interrupted.
                Log.e("flag--", "onInfo: " + e.toString());
            }
        }
    };

    /**
     * Cancels any earlier timer first, so only one runs. The first tick comes after 5 s and then
     * one every 5 s, each hopping to the UI thread.
     */
    public void startCheckStream() {
        stopCheckStream();
        mTimerStop = false;
        mTimerCheckStream = new Timer();
        mTimerCheckStreamTask = new TimerTask() {
            @Override
            public void run() {
                AthenaLivePlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 定时检测拉流状态
                         * */
                        if (!mTimerStop) {
                            setLiveStreamStatus(false, false, true);
                        }
                    }
                });
            }
        };
        mTimerCheckStream.schedule(mTimerCheckStreamTask, 5 * 1000, 5 * 1000);
    }



    /**
     * Safe to call repeatedly; the flag is set before cancelling so that ticks already posted to
     * the UI thread do nothing.
     */
    public void stopCheckStream() {
        mTimerStop = true;
        if (mTimerCheckStream != null) {
            mTimerCheckStream.cancel();
            mTimerCheckStream.purge();
            mTimerCheckStream = null;
        }
        if (mTimerCheckStreamTask != null) {
            mTimerCheckStreamTask.cancel();
            mTimerCheckStreamTask = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On finger-up, touches on the chat fragment's listed views pass through untouched.
        // Otherwise a tap outside a focused EditText hides the keyboard. The event is dispatched
        // normally in every case.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mMessageListFragment != null && isTouchView(ev, ((AthenaMessageListFragment) mMessageListFragment).getTouchViewIds())) {
                return super.dispatchTouchEvent(ev);
            }
            View currentFocus = getCurrentFocus();
            if (isShouldHideInput(currentFocus, ev)) {
                hideSoftInput(currentFocus.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 输入框外点击，隐藏输入法
     * @param view
     * @param ev
     * @return
     */
    private boolean isShouldHideInput(View view, MotionEvent ev) {
        // The bounds are exclusive, so a tap exactly on the edge counts as outside; any focus that
        // is not an EditText never hides the keyboard.
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Views that are not found are skipped; the first view whose bounds contain the point returns
     * true.
     */
    private boolean isTouchView(MotionEvent event, int... viewIds) {
        int[] leftTop = new int[2];
        for (int viewId : viewIds) {
            View view = findViewById(viewId);
            if (view == null) {
                continue;
            }
            view.getLocationOnScreen(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * Carries the signal to LiveActionHandler as a Serializable under "action_handler_data".
     * sendMessage appends it, so signals are handled in the order posted.
     */
    private void doSyncAction(AthenaLivePlayerActivity.SyncSignalData syncSignalData) {
        Message message = mLiveActionHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action_handler_data", syncSignalData);
        message.setData(bundle);
        mLiveActionHandler.sendMessage(message);
    }

    /**
     * Drains the queue in FIFO order, ignoring sync times. An exception is logged and stops the
     * drain, leaving the rest queued.
     */
    private void doRestSyncActions(){
        try {
            while (mSyncSignalQueue.peek() != null ) {
                SyncSignalData syncSignalData = mSyncSignalQueue.poll();
                doSyncAction(syncSignalData);
            }
        }catch (Exception e){
            Log.d("flag--", "doRestSyncActions: " + e.getMessage());
        }
    }

    /**
     * A single sync signal with its op and every parsed payload. It is Serializable so that
     * doSyncAction can put it into a Bundle, and mStreamSyncTime decides when a queued instance is
     * released.
     */
    public static final class SyncSignalData implements Serializable {
        private AthenaStream mAthenaStream;
        private AthenaLive mAthenaLive;
        private String op;
        private long mStreamSyncTime;
        private BrushPath mBrushPath;
        private Courseware mCourseware;
        private CoursewarePath mCoursewarePath;

        public SyncSignalData(long syncTime, String op) {
            this.mStreamSyncTime = syncTime;
            this.op = op;
        }

        public String getOp() {
            return op;
        }

        public long getStreamSyncTime() {
            return mStreamSyncTime;
        }

        public void setStreamSyncTime(long streamSyncTime) {
            mStreamSyncTime = streamSyncTime;
        }

        public BrushPath getBrushPath() {
            return mBrushPath;
        }

        public void setBrushPath(BrushPath brushPath) {
            mBrushPath = brushPath;
        }

        public Courseware getCourseware() {
            return mCourseware;
        }

        public void setCourseware(Courseware courseware) {
            mCourseware = courseware;
        }

        public CoursewarePath getCoursewarePath() {
            return mCoursewarePath;
        }

        public void setCoursewarePath(CoursewarePath coursewarePath) {
            mCoursewarePath = coursewarePath;
        }

        public AthenaLive getAthenaLive() {
            return mAthenaLive;
        }

        public void setAthenaLive(AthenaLive athenaLive) {
            this.mAthenaLive = athenaLive;
        }

        public AthenaStream getAthenaStream() {
            return mAthenaStream;
        }

        public void setAthenaStream(AthenaStream athenaStream) {
            this.mAthenaStream = athenaStream;
        }
    }
}
