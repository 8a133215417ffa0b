/*
 * Replays recorded classroom signals as if a room server sent them, reading from a SignalFile and
 * a MsgSignalFile and handing lists of signals to the listener. Public request methods only queue
 * Message objects; one worker thread, started when the listener is first set, opens the file,
 * sends the doc list and the first batch, then handles queued messages one at a time in arrival
 * order. Position updates move a window from offset to offset plus speedUp seconds. For
 * millisecond files, a Timer sends that window's shapes in ten slices; the slice fields are shared
 * with the worker under the MockServer monitor. Release interrupts the worker, which cancels the
 * timer and closes both files.
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.playback.signalanalysisengine.file.MsgSignalFile;
import com.baijiayun.playback.signalanalysisengine.file.SignalFile;
import com.baijiayun.playback.signalanalysisengine.signal.DocSignal;
import com.baijiayun.playback.signalanalysisengine.signal.Signal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingDeque;

public class MockServer {
    private final float INIT_SPEEDUP = 1;
    private static final String LP_ROOM_SERVER_MOCK_USER_LIST = "user_list";
    private static final String LP_ROOM_SERVER_MOCK_SHAPE_LIST = "shape_list";
    private static final String LP_ROOM_SERVER_MOCK_DOC_LIST = "doc_list";
    private static final String LP_ROOM_SERVER_MOCK_MESSAGE_LIST = "message_list";
    private final static Object mLock = new Object();
    private SignalFile mFile;

    private SAEngine.OnSignalListener mSignalListener;
    private MsgSignalFile mMsgSignalFile;
    private float speedUp = INIT_SPEEDUP;
    private LinkedBlockingDeque<Message> mMessageQueue = new LinkedBlockingDeque<>();
    private InnerThread mThread;
    // 形状补发时使用的参数
    private Timer shapeTimer;
    /**
     * Millisecond position up to which shapes have been sent; -1000 means no pending slice, and
     * the catch-up check below needs it above zero.
     */
    private int shapeOffset = -1000;
    private int shapeEndOffset = -1000;
    /**
     * Milliseconds each timer run covers, a tenth of the current window.
     */
    private int shapeStepDuration;

    /**
     * Window start in seconds, written only by the worker; millisecond queries multiply it by
     * 1000.
     */
    private int offset;

    /**
     * The worker starts once the listener is set, and sends the doc list and first batch.
     */
    public MockServer(SignalFile file, MsgSignalFile msgFile) {
        this.mFile = file;
        this.mMsgSignalFile = msgFile;
        // The thread is built here but not started, so nothing is read until a listener exists.
        mThread = new InnerThread();
    }

    public void setOnSignalListener(SAEngine.OnSignalListener listener) {
        this.mSignalListener = listener;
        // Only a NEW thread is started, so setting the listener again just swaps the target, and a
        // finished worker is never restarted.
        if (mThread.getState() == Thread.State.NEW) {
            mThread.start();
        }
    }

    // 已废弃，无操作
    @Deprecated
    public void goOn() {
    }

    // 停止形状补发定时器
    @Deprecated
    public synchronized void pause() {
        if (shapeTimer != null) {
            shapeTimer.cancel();
            shapeTimer = null;
        }
    }

    public void requestSeekTo(int position) {
        // A negative seek becomes 0; rawValue keeps the unclamped position, and the worker reads
        // only value.
        int value = Math.max(0, position); // sub zero

        Message msg = new Message();
        msg.what = InnerThread.WHAT_SEEK_TO;
        msg.value = value;
        msg.rawValue = position;
        mMessageQueue.offer(msg);

        goOn();
    }

    public void requestSpeedUp(float speedUp) {
        Message msg = new Message();
        msg.what = InnerThread.WHAT_SPEED_UP;
        // Speed is clamped to the range 1 to 2, so 3.5 becomes 2 and 0.5 becomes 1.
        msg.speed = Math.max(1, Math.min(speedUp, 2));
        mMessageQueue.offer(msg);
        goOn();
    }

    public void requestUpdatePosition(int position) {
        position = Math.max(0, position); // sub zero

        Message msg = new Message();
        msg.what = InnerThread.WHAT_UPDATE_POSITION;
        msg.value = position;
        mMessageQueue.offer(msg);

        synchronized (mLock) {
            mLock.notifyAll();
        }
    }

    public void requestDocShapes(String docId, int page) {
        Message msg = new Message();
        msg.what = InnerThread.WHAT_DOC_SHAPES;
        msg.docId = docId;
        // The page number travels in the shared int field value.
        msg.value = page;
        mMessageQueue.offer(msg);
    }

    public void requestAllUsers() {
        Message msg = new Message();
        msg.what = InnerThread.WHAT_ALL_USERS;
        mMessageQueue.offer(msg);
    }

    public void requestAllMessages() {
        Message msg = new Message();
        msg.what = InnerThread.WHAT_ALL_MESSAGES;
        mMessageQueue.offer(msg);
    }

    public void setMessageRetrieveModeTAOnly(boolean currentModeTAOnly) {
        Message msg = new Message();
        msg.what = InnerThread.WHAT_MESSAGE_MODE_CHANGE;
        // The flag is sent as 1 or 0; the worker treats only 1 as true.
        msg.value = currentModeTAOnly ? 1 : 0;
        mMessageQueue.offer(msg);
    }

    public void requestAnnouncement() {
        Message msg = new Message();
        msg.what = InnerThread.WHAT_ANNOUNCEMENT;
        mMessageQueue.offer(msg);
    }

    public void release() {
        // Interrupting unblocks the worker's take(); the timer is also cancelled here because the
        // worker's finally may run later.
        mThread.interrupt();

        pause();

        SAELogger.log("release");
    }

    private void onResponseSignals(List<? extends Signal> signals) {
        // Listener exceptions are caught and printed so the worker loop keeps running; with no
        // listener the signals are dropped.
        try {
            if (mSignalListener != null) {
                mSignalListener.onSignalRecv(null, signals);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onResponseSignals(List<? extends Signal> signals, String type) {
        try {
            if (mSignalListener != null) {
                mSignalListener.onSignalRecv(null, signals, type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One queued request; what picks the case in the worker and the other fields carry its
     * arguments.
     */
    private static final class Message {
        int what;
        int value;
        float speed;
        float floatValue;

        String docId;
        int rawValue;
    }

    private class InnerThread extends Thread {
        private static final int WHAT_SPEED_UP = 1;
        private static final int WHAT_SEEK_TO = 2;
        private static final int WHAT_DOC_SHAPES = 3;
        private static final int WHAT_ALL_USERS = 4;
        private static final int WHAT_UPDATE_POSITION = 5;
        private static final int WHAT_ALL_MESSAGES = 6;
        private static final int WHAT_ANNOUNCEMENT = 7;
        private static final int WHAT_MESSAGE_MODE_CHANGE = 8;

        @Override
        public void run() {
            try {
                // If open throws IOException, the loop is skipped, but finally still closes both
                // files.
                mFile.open();
                SAELogger.log("SignalFile has been open");

                onResponseSignals(mFile.getAllDocs(), LP_ROOM_SERVER_MOCK_DOC_LIST);
                // 提前获取第一页的数据
                onBatchResponseSignals(-1, 0, true);

                offset = 0;
                // Window end used by the user, shape, message and announcement requests; it
                // changes only on seek and position updates.
                int currentOffset = offset;

                while (!interrupted()) {
                    try {
                        while (true) {
                            Message msg = mMessageQueue.take();
                            if (msg == null) break;
                            switch (msg.what) {
                                case WHAT_SPEED_UP: {
                                    SAELogger.log("speedUp " + msg.speed);
                                    speedUp = msg.speed;
                                    break;
                                }
                                case WHAT_SEEK_TO: {
                                    SAELogger.log("seekTo " + msg.value);
                                    offset = msg.value; // update offset
                                    // The window ends one second past the seek point: a seek to 30
                                    // gives offset 30 and currentOffset 31.
                                    int seekOffset = offset + 1;
                                    currentOffset = seekOffset;
                                    // Stopping the timer and resetting shapeOffset keeps the next
                                    // update from sending a catch-up range from the old position.
                                    synchronized (MockServer.this) {
                                        pause();
                                        shapeOffset = -1000;
                                    }
                                    // 下发一条信息告诉要清除消息缓存队列
                                    String jsonString = "{\"message_type\":\"mock_clear_cache\"}";
                                    Signal signal = new Signal(jsonString, seekOffset, "mock_clear_cache");
                                    List<Signal> list = new ArrayList<>();
                                    list.add(signal);
                                    // 附带当前最新的公告
                                    list.addAll(mFile.getLastAnnouncement());
                                    onResponseSignals(list);

                                    // Offset -1 resends users, signals and shapes from the start
                                    // up to the new point, so state rebuilds after the clear-cache
                                    // signal.
                                    onBatchResponseSignals(-1, seekOffset, true);
                                    break;
                                }
                                case WHAT_DOC_SHAPES: {
                                    SAELogger.log("get doc shapes docId:" + msg.docId + ", page:" + msg.value + ", offset:" + currentOffset);
                                    // The shape range ends with the current window, whose shapes may have
                                    // come before the screen showed their page.
                                    onResponseSignals(mFile.getAllShapes(msg.docId, msg.value, -1, mFile.isSupportMs() ? currentOffset * 1000 : currentOffset), LP_ROOM_SERVER_MOCK_SHAPE_LIST);
                                    break;
                                }
                                case WHAT_ALL_USERS: {
                                    SAELogger.log("get all users " + currentOffset);
                                    onResponseSignals(mFile.getAllUsers(currentOffset), LP_ROOM_SERVER_MOCK_USER_LIST);
                                    break;
                                }
                                case WHAT_UPDATE_POSITION: {
                                    // Stale updates are dropped: with offset 10 and speedUp 1.5
                                    // the window end is 11, so an update to 10 is skipped and one
                                    // to 11 proceeds; 0 is always accepted.
                                    currentOffset =  (int) (offset + speedUp * 1.0f);
                                    if (msg.value != 0 && msg.value < currentOffset) {
                                        // This continue goes on to the next queued message.
                                        continue;
                                    }
                                    offset = msg.value;// update offset
                                    currentOffset = (int) (offset + speedUp * 1.0f);

                                    SAELogger.log("update position " + msg.value + " ~ " + currentOffset);

                                    // Second-based files get the announcement and the whole batch,
                                    // shapes included, at once with no timer.
                                    if (!mFile.isSupportMs()) {
                                        // 公告
                                        onResponseSignals(mFile.getLastAnnouncement());

                                        onBatchResponseSignals(offset, currentOffset, false);
                                        continue;
                                    }

                                    synchronized (MockServer.this) {
                                        // A new update replaces the running timer, which may not
                                        // have sent all its slices.
                                        if (shapeTimer != null) {
                                            shapeTimer.cancel();
                                            shapeTimer = null;
                                        }

                                        // 补一次数据
                                        if (shapeOffset > 0 && shapeOffset < offset * 1000) {
                                            SAELogger.log("shapeOffset " + shapeOffset + ", shapeStepDuration=" + shapeStepDuration);
                                            SAELogger.log("手动补一次 " + shapeOffset + " ~ " + (offset * 1000));
                                            // 存在时间补一次数据
                                            onBatchResponseShapeSingnalsWithMillsecond(shapeOffset, offset * 1000);
                                        }

                                        // postMessage false leaves shapes out of this batch; the
                                        // timer sends them below.
                                        onBatchResponseSignals(offset, currentOffset, false,false);

                                        // Since speedUp is at least 1 the window is at least one
                                        // second: offset 10 and speedUp 1.5 give end 11, a step of
                                        // 100 ms and shapes from 10000 to 11000.
                                        shapeStepDuration = (currentOffset - offset) * 1000 / 10;
                                        shapeOffset = offset * 1000;
                                        shapeEndOffset = currentOffset * 1000;

                                        // A new Timer per update runs at once and then every 100
                                        // ms, so ten runs cover a window in about a second.
                                        final Timer timer = new Timer();
                                        shapeTimer = timer;
                                        shapeTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                synchronized (MockServer.this) {
                                                    // A run from a timer that has since been replaced
                                                    // does nothing.
                                                    if (shapeTimer != timer) return;
                                                    // cancel() only stops later runs, so this run returns
                                                    // without sending a slice.
                                                    if (shapeOffset >= shapeEndOffset){
                                                        // This cancels only the task; shapeTimer stays set
                                                        // until the next update or pause cancels it.
                                                        cancel();
                                                        return;
                                                    }

                                                    SAELogger.log("slice shape thread:" + Thread.currentThread().toString() + ", start=" + shapeOffset + " ~ " + (shapeOffset + shapeStepDuration));
                                                    onBatchResponseShapeSingnalsWithMillsecond(shapeOffset, shapeOffset + shapeStepDuration);
                                                    // The window in milliseconds is a multiple of 1000,
                                                    // so ten steps land exactly on shapeEndOffset.
                                                    shapeOffset += shapeStepDuration;
                                                }
                                            }
                                        }, 0, 100);
                                    }
                                    break;
                                }
                                case WHAT_ALL_MESSAGES: {
                                    SAELogger.log("get all messages " + currentOffset);
                                    // Messages from the start up to the current window end.
                                    onResponseSignals(mMsgSignalFile.getAllMessages(-1, currentOffset), LP_ROOM_SERVER_MOCK_MESSAGE_LIST);
                                    break;
                                }
                                case WHAT_ANNOUNCEMENT:{
                                    SAELogger.log("get announcement " + currentOffset);
                                    onResponseSignals(mFile.getLastAnnouncement());
                                    break;
                                }
                                case WHAT_MESSAGE_MODE_CHANGE:{
                                    SAELogger.log("mock_clear_message_only" + currentOffset);
                                    // 下发一条信息告诉要清除消息缓存队列
                                    String jsonString = "{\"message_type\":\"mock_clear_message_only\"}";
                                    // Clears cached messages before the mode switch, then resends
                                    // the messages up to currentOffset under the new mode.
                                    Signal signal = new Signal(jsonString, offset, "mock_clear_message_only");
                                    List<Signal> list = new ArrayList<>(1);
                                    list.add(signal);
                                    onResponseSignals(list);

                                    // The clear signal goes out before the mode switch, so the
                                    // messages fetched next follow the new mode.
                                    mMsgSignalFile.setMessageRetrieveModeTAOnly(msg.value == 1);

                                    onResponseSignals(mMsgSignalFile.getSeekMessages(currentOffset), LP_ROOM_SERVER_MOCK_MESSAGE_LIST);
                                    break;
                                }
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during take() ends the loop; interrupted() in the loop
                        // condition also clears the flag.
                        e.printStackTrace();
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                SAELogger.log("SignalFile open Failed.");
            } finally {
                // Runs on every exit path, so the timer stops and both files close even after a
                // failed open.
                pause();
                mFile.close();
                mMsgSignalFile.close();
            }

            SAELogger.log("MockServer has been destroy.");
        }
    }

    private void onBatchResponseSignals(int offset, int currentOffset, boolean isSeekTo) {
        onBatchResponseSignals(offset, currentOffset, isSeekTo, true);
    }

    /**
     * Sends one batch: the doc for the position, its page's shapes when postMessage is set, then
     * users, other signals and messages for the window.
     */
    private void onBatchResponseSignals(int offset, int currentOffset, boolean isSeekTo, boolean postMessage) {
        DocSignal doc;
        if (isSeekTo) {
            // A seek looks up the doc at the new window end; an update uses the window start.
            doc = (DocSignal) mFile.getCurrentDoc(currentOffset);
        } else {
            doc = (DocSignal) mFile.getCurrentDoc(offset);
        }
        // Before the first page change there is no doc yet.
        List<DocSignal> contentList = new ArrayList<>(1);
        if (doc != null) {
            contentList.add(doc);
        }
        // The doc list is sent even when empty.
        onResponseSignals(contentList, LP_ROOM_SERVER_MOCK_DOC_LIST);

        // 按当前课件页补发形状
        if (postMessage && doc != null) {
            int convertOffset = offset;
            int convertCurrentOffset = currentOffset;
            // Millisecond files store shape times in ms, so the shape range is scaled by 1000,
            // while doc, user and signal lookups stay in seconds.
            if (mFile.isSupportMs()){
                convertOffset *= 1000;
                convertCurrentOffset *= 1000;
            }
            onResponseSignals(mFile.getAllShapes(doc.getDocId(), doc.getPage(), convertOffset, convertCurrentOffset), LP_ROOM_SERVER_MOCK_SHAPE_LIST);
        }

        onResponseSignals(mFile.getAllUsers(offset, currentOffset), LP_ROOM_SERVER_MOCK_USER_LIST);
        onResponseSignals(mFile.getAllSignals(offset, currentOffset));

        if (isSeekTo){
            // After a seek, messages up to the new point are resent; otherwise only the window's
            // messages go out.
            onResponseSignals(mMsgSignalFile.getSeekMessages(currentOffset), LP_ROOM_SERVER_MOCK_MESSAGE_LIST);
        }else{
            onResponseSignals(mMsgSignalFile.getAllMessages(offset, currentOffset), LP_ROOM_SERVER_MOCK_MESSAGE_LIST);
        }
    }

    /**
     * 传过来的是毫秒的数据，查找课件时转换成秒级别，按page去拉取
     * @param offset
     * @param currentOffset
     */
    private void onBatchResponseShapeSingnalsWithMillsecond(int offset, int currentOffset) {
        DocSignal doc;
        // Integer division maps a millisecond start such as 10400 to second 10 for the doc lookup;
        // the shape range stays in milliseconds.
        doc = (DocSignal) mFile.getCurrentDoc(offset / 1000);
        if (doc != null) onResponseSignals(mFile.getAllShapes(doc.getDocId(), doc.getPage(), offset, currentOffset), LP_ROOM_SERVER_MOCK_SHAPE_LIST);
    }
}
