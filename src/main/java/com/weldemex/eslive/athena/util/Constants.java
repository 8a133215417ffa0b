/*
 * Groups the integer and string codes the live classroom compares against: class, player, server
 * and network states, main view modes, member roles and stream kinds, plus blackboard scaling
 * values.
 */
package com.weldemex.eslive.athena.util;

public class Constants {

    /**
     * Fixed board scale, unlike the two ratio fields below, which are assignable.
     */
    public static final float BLACKBOARD_RATIO = 1000.0f;

    /**
     * Not final, so any code may assign it; it reads 0 until then.
     */
    public static float RATIO_WIDTH;

    public static float RATIO_HEIGHT;

    /**
     * Room updates carry these numbers, and LiveActionHandler copies NOT_START, LIVE, PAUSE and
     * END directly; LEAVE and ELEVATE are set only by user signals.
     */
    public static final class ClassStatus {

        public final static int NOT_START = 0;

        public final static int LIVE = 1;

        public final static int PAUSE = 2;

        public final static int END = 3;

        public final static int LEAVE = 4;

        public final static int ELEVATE = 5;
    }

    public static final class PlayerStatus {

        //错误
        public final static int ERROR = -1;
        //停止
        public final static int STOP = 0;
        //正在播放
        public final static int PLAY = 1;
        //缓冲
        public final static int BUFFERING = 2;
        //手动暂停
        public final static int PAUSE = 3;
    }

    /**
     * Holds the same two values as NetworkState; LiveActionHandler stores these in the activity's
     * server status.
     */
    public static final class ServerStatus {
        //连接断开
        public final static int DISCONNECTED = 0;
        //连接正常
        public final static int CONNECTED = 1;
    }

    /**
     * Compared with a member's role string; a change to TEACHER during LIVE leads to ELEVATE.
     */
    public static final class LiveRole {

        public final static String STUDENT = "student";

        public final static String TEACHER = "teacher";

        public final static String ASSISTANT = "assistant";

        public final static String GUEST = "guest";
    }

    public static final class NetworkState {
        //连接断开
        public final static int DISCONNECTED = 0;
        //连接正常
        public final static int CONNECTED = 1;
    }

    /*
    * 主屏显示模式
    * */
    public static final class MainViewState {
        //电子白板
        public final static int BLACKBOARD = 0;
        //课件
        public final static int DOC = 1;
        //桌面共享
        public final static int DESKTOP = 2;
    }

    /**
     * Matched against a stream's use-for value to choose main or desktop playback.
     */
    public static final class StreamType {
        //主屏
        public final static String MAIN = "main-video";
        //桌面共享
        public final static String DESKTOP = "desktop-video";
    }

}
