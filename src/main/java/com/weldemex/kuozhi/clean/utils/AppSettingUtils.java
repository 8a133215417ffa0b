package com.weldemex.kuozhi.clean.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import utils.Utils;

public class AppSettingUtils {

    /**
     * Opens the system's page of this app's settings, where its permissions are granted.
     */
    public static void launchPermissionSetting() {
        Utils.getApp().startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", Utils.getApp().getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
