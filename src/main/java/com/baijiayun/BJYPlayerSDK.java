package com.baijiayun;

/**
 * The player SDK's settings.
 */
public class BJYPlayerSDK {
    /** Debug logs of the player and the playback engine. */
    public static boolean IS_DEVELOP_MODE = false;
    /** Where playback statistics go (PlayerStatisticsHelper): a run here points it at this machine. */
    public static String STATISTICS_HOST = "http://localhost:8800";
}
