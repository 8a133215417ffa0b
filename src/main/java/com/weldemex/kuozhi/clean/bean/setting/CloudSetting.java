/*
 * Holds one cloud-platform flag, which Gson fills from the sms_enabled JSON key.
 */
package com.weldemex.kuozhi.clean.bean.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * func：云平台设置类
 **/
public class CloudSetting implements Serializable {

    @SerializedName("sms_enabled")
    public boolean smsEnabled;
}
