package com.weldemex.kuozhi.v3;

import android.app.Application;
import android.net.Uri;

import com.weldemex.kuozhi.ESEventBusIndex;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.School;
import com.weldemex.kuozhi.clean.component.service.message.CommandFactory;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.MessageEntity;
import com.weldemex.kuozhi.imserver.listener.IMMessageReceiver;
import com.weldemex.kuozhi.clean.utils.biz.LiveTaskTimeOnPageHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.greenrobot.eventbus.EventBus;

import utils.Utils;

public class WeldemexApp extends Application {

    public static WeldemexApp app;

    /**
     * The school server, e.g. "http://localhost:8800"; domain is its host name, which names the
     * per-school folders and databases.
     */
    public String host;
    public String domain;
    public String token;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Utils.init(this);
        // subscribers are found through the generated index, not by reflection
        EventBus.builder().addIndex(new ESEventBusIndex()).installDefaultEventBus();
        // a school switched to (by its QR code) stays the app's school
        School school = AppSchoolUtils.getDefaultSchool(this);
        host = school != null ? school.url : getString(R.string.school_host);
        domain = Uri.parse(host).getHost();
        token = ApiTokenUtils.getApiToken(this);
        // every message the IM client receives becomes the command its type and destination ask for
        IMClient.getClient().init(this, new IMMessageReceiver() {
            @Override
            public boolean onReceiver(MessageEntity msg) {
                CommandFactory.create(WeldemexApp.this, host, this, msg).invoke();
                return true;
            }
        });
        registerActivityLifecycleCallbacks(new LiveTaskTimeOnPageHelper());
        // the push service's register id comes to MiPushReceiver, which saves it
        MiPushClient.registerPush(this, getString(R.string.mipush_app_id), getString(R.string.mipush_app_key));
    }
}
