/*
 * Builds string maps of device and app details for several server requests: device registration,
 * instant messaging, push registration and the upgrade check. Each method creates a new HashMap
 * per call and fills it from Build fields, device identifiers and, for registration, the default
 * display's metrics; the methods share no state.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.biz.service.push.PushService;
import com.weldemex.kuozhi.clean.biz.service.push.PushServiceImpl;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.HashMap;
import java.util.Map;

import utils.DeviceUtils;
import utils.RomUtils;
import utils.Utils;

public class Device {
    /**
     * screenresolution is the width then the height in pixels of the default display as currently
     * reported, e.g. "1080x2340"; version holds the SDK level as a string and kernel holds the
     * Android release name.
     */
    public static HashMap<String,String> getRegisterPlatformInfo()
    {
        WindowManager windowManager = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        HashMap<String,String> platformInfo = new HashMap<>();
        platformInfo.put("deviceSn", DeviceUtils.getDeviceId());
        platformInfo.put("platform", "Android " + android.os.Build.MODEL);
        platformInfo.put("version", android.os.Build.VERSION.SDK);
        platformInfo.put("screenresolution", metrics.widthPixels + "x" + metrics.heightPixels);
        platformInfo.put("kernel", android.os.Build.VERSION.RELEASE);
        platformInfo.put("weldemexVersion", WeldemexApp.app.getString(R.string.api_version));
        return platformInfo;
    }

    /**
     * Uses the same device identifier, model, SDK level and release as registration, under IM key
     * names, without screen size or app version.
     */
    public static HashMap<String,String> getIMPlatformInfo()
    {
        HashMap<String,String> imInfo = new HashMap<>();
        imInfo.put("deviceToken", DeviceUtils.getDeviceId());
        imInfo.put("deviceName", "Android " + android.os.Build.MODEL);
        imInfo.put("deviceVersion", android.os.Build.VERSION.SDK);
        imInfo.put("deviceKernel", android.os.Build.VERSION.RELEASE);
        return imInfo;
    }

    public static HashMap<String,String> getPushParams()
    {
        HashMap<String, String> info = new HashMap<>();
        PushService pushService = new PushServiceImpl();
        WindowManager windowManager = (WindowManager) Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        String imei = DeviceUtils.getDeviceId();
        // When no device id is available, the ANDROID_ID setting is used instead as device_token.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.System.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The provider name is fixed, and the registration id comes from a new PushServiceImpl on
        // each call.
        info.put("provider", "xiaomi");
        info.put("provider_reg_id", pushService.getPushRegId());
        info.put("device_token", imei);
        info.put("os", "android");
        info.put("os_version", android.os.Build.VERSION.RELEASE);
        info.put("model", android.os.Build.MODEL);
        return info;
    }

    public static Map<String, String> getUpgradeParams()
    {
        Map<String, String> params = new HashMap<>();
        // version, versionCode and the empty downloadSource are fixed literals here, not read from
        // the package; schoolName and schoolUrl both carry the app's domain.
        params.put("version", "4.5.34");
        params.put("versionCode", "128");
        params.put("downloadSource", "");
        params.put("clientOs", RomUtils.getName());
        params.put("clientOsVersion", android.os.Build.VERSION.RELEASE);
        params.put("clientUuid", DeviceUtils.getUUID());
        params.put("schoolName", WeldemexApp.app.domain);
        params.put("schoolUrl", WeldemexApp.app.domain);
        return params;
    }
}
