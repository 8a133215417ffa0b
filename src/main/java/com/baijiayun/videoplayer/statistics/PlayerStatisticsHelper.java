/*
 * Turns player events into playback-statistics reports. onPlayEvent and onStatusChange update
 * timing, buffering and seek state, and each reportable moment goes through onEvent, which builds
 * a parameter map and sends it as the query of a GET through BJYStatisticsServer. A report covers
 * the segment from playBeginTime to playEndTime, and sending one moves playBeginTime up to
 * playEndTime so that the next segment starts where the last one ended. While playback runs, a
 * Timer adds a "normal" report every reportInterval seconds. Nothing is sent until onVideoInit has
 * set a VideoItem and turned isOnLine on, and release() ends the helper.
 */
package com.baijiayun.videoplayer.statistics;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.VideoDefinition;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.listeners.OnPlayerReportListener;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.player.IPlayer;
import com.baijiayun.videoplayer.player.PlayerStatus;
import com.baijiayun.videoplayer.util.NetUtils;
import com.baijiayun.videoplayer.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerStatisticsHelper{

    private VideoItem videoItem;
    /**
     * Player positions bounding the segment being reported; both are read from the player or the
     * event bundle.
     */
    private long playBeginTime = 0L;
    private long playEndTime = 0L;
    private Context context;
    /**
     * Wall-clock millis taken when preparing starts, used to measure the wait before the first
     * play.
     */
    private long prepareBeginTime = 0L;
    private long bufBlockTime;
    /**
     * Shared by two reports: the first-play wait and, later, the length of the last buffering
     * block.
     */
    private long waitTime;
    private String cdn;
    private long fileSize;
    private long buffBeginTime = 0L;
    private long buffEndTime = 0L;
    private float videoRate = 1.0f;
    private String fileType ="";
    private int netType;
    private int videoDefinition;
    private int clientType = 3;
    /**
     * Seconds between periodic reports; it is multiplied by 1000 when the timer is scheduled.
     */
    private int reportInterval = 120;
    /**
     * Buffering counts as a block only after a buffering-ended event has armed this flag, so the
     * buffering that follows start or a seek is not reported. Pause, seek, CDN or definition
     * change, error and end all disarm it.
     */
    private boolean isBufBlock = false;
    private boolean isFirstPlay = true;
    private boolean isSeek = false;
    private boolean isNeedReportSeek = false;
    /**
     * Set to false by a definition change so that the next playback-started event is skipped once.
     */
    private boolean isNeedReportPlay = true;
    public boolean isOnLine = false;
    private String uuid = null;
    private String userName;
    private String userIdentity;
    private int contentType = 0;
    private int seekTo = 0;
    private OnPlayerReportListener onPlayerReportListener;
    private Timer updateTimer = null;
    private IPlayer internalPlayer;
    private final String betaUrl = BJYPlayerSDK.STATISTICS_HOST + "/gs.gif";
    private final String releaseUrl = BJYPlayerSDK.STATISTICS_HOST + "/gs.gif";
    private final String testUrl = "http://test-click.statistics.example/gs.gif";
    private BJYStatisticsServer statisticsServer;

    /**
     * The server object is created here and used until release() clears it.
     */
    public PlayerStatisticsHelper(Context context) {
        statisticsServer = new BJYStatisticsServer();
        this.context = context;
    }

    /**
     * videoItem and videoDefinition are dereferenced, so they must be non-null. A fresh uuid is
     * made for each video, and fileType comes from the url's extension.
     */
    public void onVideoInit(String url, VideoItem videoItem, VideoDefinition videoDefinition, String cdn, long fileSize) {
        this.videoItem = videoItem;
        setReportInterval(videoItem.reportInterval);
        this.videoDefinition = videoDefinition.getType();
        this.cdn = cdn;
        this.fileSize = fileSize;
        uuid = Utils.getUUID();
        onChangeUrl(url);
        isOnLine = true;
    }


    public void needReportSeek(){
        isNeedReportSeek = true;
    }

    public void setUserInfo(String userName, String userIdentity){
        this.userName = userName;
        this.userIdentity = userIdentity;
    }

    public void setInternalPlayer(IPlayer internalPlayer) {
        this.internalPlayer = internalPlayer;
    }

    /**
     * Synchronized on this helper, the same lock the timer task takes, so periodic reports and
     * event handling never interleave.
     */
    public synchronized void onPlayEvent(int event, Bundle bundle) {
        switch (event){
            // uuid received
            case -99001:
                String uuid = bundle.getString("string_data");
                setUuid(uuid);
                break;
            // preparing started
            case -99018:
                prepareBeginTime = System.currentTimeMillis();
                break;
            // video play
            case -99006:
                playEndTime = internalPlayer.getCurrentPosition();
                onEvent("play", playBeginTime, playEndTime);
                startCounting();
                break;
            // paused
            case -99005:
                playEndTime = bundle.getInt("int_arg1");
                onEvent("pause", playBeginTime, playEndTime);
                destroyCounting();
                isBufBlock = false;
                break;
            // playback started
            case -99004:
                // After a definition change this branch is skipped once, and the else branch
                // re-arms it for the next start.
                if (isNeedReportPlay){
                    playEndTime = bundle.getInt("int_arg2");
                    // Negative positions are clamped to 0 so the reported segment never starts or
                    // ends below zero.
                    if (playBeginTime < 0)
                        playBeginTime = 0;
                    if (playEndTime < 0)
                        playEndTime = 0;
                    netType = NetUtils.getNetworkType(context);
                    onEvent("play", playBeginTime, playEndTime);
                    startCounting();
                    if (isFirstPlay) {
                        // For example, preparing at 1000 ms and a first start at 3500 ms give a
                        // waitTime of 2500, which is sent as waittime.
                        waitTime = System.currentTimeMillis() - prepareBeginTime ;
                        onEvent("firstplaywait", playBeginTime, playEndTime);
                    }
                    isFirstPlay = false;
                } else isNeedReportPlay = true;
                break;
            // playback rate changed
            case -99053:
                videoRate = bundle.getFloat("float_data");
                break;
            // buffering started
            case -99010:
                if (isBufBlock) {
                    buffBeginTime = System.currentTimeMillis();
                    playEndTime = internalPlayer.getCurrentPosition();
                    onEvent("block", playBeginTime, playEndTime);
                    destroyCounting();
                }
                break;
            // buffering ended
            case -99011:
                if (isBufBlock) {
                    // For example, buffering that begins at 10000 ms and ends at 12300 ms gives
                    // 2300, which is sent as both extern and waittime.
                    bufBlockTime = System.currentTimeMillis() - buffBeginTime;
                    playEndTime = internalPlayer.getCurrentPosition();
                    waitTime = bufBlockTime;
                    onEvent("blockend", playBeginTime, playEndTime);
                    startCounting();
                }
                // A seek is reported when the buffering after it ends. Its segment ends at the
                // position captured when the seek began, and the next segment then begins at the
                // landing position.
                if (isSeek && isNeedReportSeek){
                    seekTo = internalPlayer.getCurrentPosition();
                    onEvent("seek", playBeginTime, playEndTime);
                    // Overrides the playBeginTime that onEvent just set, because playback resumed
                    // at seekTo, not at the pre-seek position.
                    playBeginTime = seekTo;
                    startCounting();
                    isSeek = false;
                    isNeedReportSeek = false;
                }
                isBufBlock = true;
                break;
            // playback finished
            case -99007:
                isBufBlock = false;
                onEvent("endplay", playBeginTime, playEndTime);
                destroyCounting();
                break;
            // seek
            case -99013:
                // Unless needReportSeek() was called, the seek is ignored entirely, with the timer
                // and the block flag left as they were.
                if (!isNeedReportSeek) return;
                playEndTime = internalPlayer.getCurrentPosition();
                destroyCounting();
                isBufBlock = false;
                isSeek = true;
                break;

            // exit
            case -99016:
                playEndTime = internalPlayer.getCurrentPosition();
                onEvent("endplay", playBeginTime, playEndTime);
                // Resetting to 0 makes the next play segment start from the beginning.
                playBeginTime = 0;
                destroyCounting();
                break;
            default:
                break;
        }
    }

    private void startCounting() {
        // At most one timer runs at a time, so repeated play events do not stack periodic reports.
        if (updateTimer != null) return;
        updateTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (PlayerStatisticsHelper.this) {
                    playEndTime = internalPlayer.getCurrentPosition();
                    onEvent("normal", playBeginTime, playEndTime);
                }
            }
        };
        // For example, an interval of 120 gives a first report at 120000 ms and then one every
        // 120000 ms. A later setReportInterval affects only the next timer that is created.
        updateTimer.schedule(task, reportInterval * 1000, reportInterval * 1000);// first run after reportInterval seconds, then every reportInterval seconds
    }


    public void onCDNChange(String url, String cdn) {
        onChangeUrl(url);
        this.cdn = cdn;
        isBufBlock = false;
    }

    /**
     * Clearing isNeedReportPlay keeps the play-start that follows the switch from being reported
     * as a new play.
     */
    public void onVideoDefinitionChange(int videoDefinition, long fileSize) {
        this.videoDefinition = videoDefinition;
        this.fileSize = fileSize;
        isBufBlock = false;
        isNeedReportPlay = false;
    }

    /**
     * Builds the per-event fields, with duration = end - begin; for example, begin 30000 and end
     * 150000 give 150000 - 30000 = 120000. blockend, firstplaywait and seek add their own extra
     * fields.
     */
    private void onEvent(String event, long beginTime, long endTime) {
        HashMap<String, String> info = new HashMap<>();
        info.put("uuid", uuid);
        info.put("type", "video_vod");
        info.put("event", event);
        info.put("playbegintime", String.valueOf(beginTime));
        info.put("playendtime", String.valueOf(endTime));
        info.put("duration", String.valueOf(endTime - beginTime));
        info.put("cdn", cdn);
        info.put("net", String.valueOf(mapNetType(netType)));
        info.put("resolution", convertDefinitionToString(videoDefinition));
        info.put("playfiletype", String.valueOf(fileType));
        info.put("filesize", String.valueOf(fileSize));
        info.put("contenttype", Integer.toString(contentType));
        info.put("speedup", String.valueOf(videoRate));
        if (event.equalsIgnoreCase("blockend"))
            info.put("extern", String.valueOf(bufBlockTime));
        if (event.equalsIgnoreCase("firstplaywait") || event.equalsIgnoreCase("blockend"))
            info.put("waittime", String.valueOf(waitTime));
        if (event.equalsIgnoreCase("seek"))
            info.put("seekto", String.valueOf(seekTo));
        onEvent(event, info);
    }

    private void onEvent(String event, HashMap<String, String> info) {
        // Reports made before onVideoInit are dropped silently, and in that case playBeginTime is
        // not advanced either.
        if (videoItem != null && isOnLine){
            info.put("clientype", String.valueOf(clientType));
            info.put("partner_id", String.valueOf(videoItem.videoInfo.partnerId));
            // The item's duration is multiplied by 1000, so 95 becomes 95000.
            info.put("totaltime", String.valueOf(videoItem.duration * 1000l));
            info.put("fid", String.valueOf(videoItem.videoId));
            info.put("guid", String.valueOf(videoItem.guid));
            info.put("version", "2.0.0");
            info.put("user_name", userName);
            info.put("user_number", String.valueOf(userIdentity));
            // Advancing the segment start here is what makes consecutive reports cover
            // back-to-back segments.
            playBeginTime = playEndTime;
            if (onPlayerReportListener != null){
                onPlayerReportListener.onReport("Event = " + event + ":");
                onPlayerReportListener.onReport(info.toString());
            }
            // The query holds each entry as an encoded key=value pair, in HashMap order.
            String requestUrl = addUrl(releaseUrl, info);
            // The callback only logs and forwards the outcome to the listener; the report is not
            // retried.
            statisticsServer.requestGet(requestUrl, new BJNetCallback() {
                @Override
                public void onFailure(HttpException e) {
                    BJLog.e("dev http fail  : ", e.toString());
                    if (onPlayerReportListener != null)
                        onPlayerReportListener.onReport("http fail " + e.toString());
                }

                @Override
                public void onResponse(BJResponse response) {
                    BJLog.e("dev http  : ", "success ");
                    if (onPlayerReportListener != null){
                        // The listener is told apart a success from a non-successful response,
                        // which it gets with its message and code.
                        if (response.isSuccessful())
                            onPlayerReportListener.onReport("http : success");
                        else onPlayerReportListener.onReport("http error : message "
                                + response.message() + " code " + response.code());
                    }

                }
            });
        }
    }

    private String addUrl(String url, HashMap<String, String> paramMap) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : paramMap.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.toString();
    }

    /**
     * For example, "a.mp4?x=1" gives "mp4?x=1" after the last dot, and the '?' at index 3 cuts it
     * to "mp4". If there is no dot, the previous fileType is kept.
     */
    private void onChangeUrl(String url){
        if (url != null) {
            int begin = url.lastIndexOf(".");
            if (begin > 0) {
                int end = url.substring(begin + 1).indexOf("?");
                // If end is 0, meaning a '?' directly after the dot, the whole remainder is kept.
                if (end > 0) {
                    fileType = url.substring(begin + 1, begin + end + 1);
                } else fileType = url.substring(begin + 1);
            }
        }
    }

    /**
     * Keeps everything after the last "uuid=", including any later parameters. A match at index 0
     * or none at all leaves uuid unchanged.
     */
    private void setUuid(String url) {
        if (TextUtils.isEmpty(url))
            return;
        int begin = url.lastIndexOf("uuid=");
        if (begin > 0) {
            try {
                uuid = url.substring(begin + 5);
            } catch (Exception ignored) {
            }
        }
    }

    private void destroyCounting() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    /**
     * Only STATE_ERROR is handled; it sends a "playerror" report and stops the periodic reports.
     */
    public synchronized void onStatusChange(PlayerStatus status) {
        if (status == PlayerStatus.STATE_ERROR) {
            isBufBlock = false;
            onEvent("playerror", playBeginTime, playEndTime);
            destroyCounting();
        }
    }

    public void setReportInterval(int interval){
        reportInterval = interval;
    }

    /**
     * Pending requests are cancelled, and the server and player are cleared. After this call no
     * report can be sent.
     */
    public void release(){
        statisticsServer.cancel();
        statisticsServer = null;
        internalPlayer = null;
        if (updateTimer != null){
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    public void setOnReportListener(OnPlayerReportListener reportListener){
        this.onPlayerReportListener = reportListener;
    }

    public void setReportListener() {

    }

    /**
     * Definition types 0 to 4 map to named labels, and any other value is reported as "audio".
     */
    private String convertDefinitionToString(int type) {
        switch (type){
            case 1:
                return "high";
            case 0:
                return "std";
            case 2:
                return "super";
            case 3:
                return "720p";
            case 4:
                return "1080p";
            default:
                return "audio";
        }
    }

    /**
     * Translates NetUtils network codes into report codes: 3 becomes 2, 2 and 4 become 3, 5
     * becomes 4, 6 becomes 5, and anything else becomes 0.
     */
    private int mapNetType(int netType) {
        if (netType == 3)
            return 2;
        else if (netType == 2 || netType == 4)
            return 3;
        else if (netType == 5)
            return  4;
        else if (netType == 6)
            return 5;
        else return 0;
    }

}
