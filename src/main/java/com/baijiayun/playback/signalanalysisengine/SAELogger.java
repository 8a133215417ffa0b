/*
 * Writes engine diagnostics to a java.util.logging logger named SAEngine, only when the SDK
 * develop-mode flag is set.
 */
package com.baijiayun.playback.signalanalysisengine;

import com.baijiayun.BJYPlayerSDK;

import java.util.logging.Logger;

public class SAELogger {
    /**
     * Read once when the class initializes.
     */
    private static boolean isEnable = BJYPlayerSDK.IS_DEVELOP_MODE;

    private static Logger getLogger() {
        return Logger.getLogger("SAEngine");
    }

    public static void log(String msg) {
        if (isEnable) {
            getLogger().info(msg == null ? "" : msg);
        }
    }
}
