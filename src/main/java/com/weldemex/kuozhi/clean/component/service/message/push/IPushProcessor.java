package com.weldemex.kuozhi.clean.component.service.message.push;

import android.content.Intent;

/**
 * Handles one kind of push: what its notification says and opens, and what it keeps.
 */
public interface IPushProcessor {

    /**
     * Title and text of the notification of that push body.
     */
    String[] getNotificationContent(String body);

    Intent getNotifyIntent();

    /**
     * Keeps the push where the app shows it.
     */
    void processor();
}
