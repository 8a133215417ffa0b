package com.weldemex.kuozhi.clean.bean;

import com.google.gson.annotations.SerializedName;
import com.zalrerex.player.updateappmodule.VersionInfo;

import java.io.Serializable;

/**
 * A newer version of the app, under the update response's keys (VersionInfo); no url when the app
 * is up to date.
 */
public class AppUpdateInfo implements Serializable {
    @SerializedName(VersionInfo.VersionName)
    public String version;
    @SerializedName(VersionInfo.VersionCode)
    public int code;
    @SerializedName(VersionInfo.VersionInfo)
    public String updateInfo;
    @SerializedName(VersionInfo.Url)
    public String url;
}
