/*
 * Callback with one method that signals the end of the update flow.
 */
package com.zalrerex.player.updateappmodule;

public interface IUpdateManager {
    void updateEnd();
}
