package com.weldemex.kuozhi.clean.listener;

import android.content.Intent;

/**
 * Fills the intent a plugin screen starts with (its extras).
 */
public interface PluginRunCallback {
    void setIntentDate(Intent startIntent);
}
