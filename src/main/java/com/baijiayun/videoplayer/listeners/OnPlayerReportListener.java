/*
 * Receives a report message from the player as text.
 */
package com.baijiayun.videoplayer.listeners;

public interface OnPlayerReportListener {
    void onReport(String message);
}
