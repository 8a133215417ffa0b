package com.weldemex.kuozhi.clean.module.main.start;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.biz.service.push.PushService;
import com.weldemex.kuozhi.clean.biz.service.push.PushServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.school.SchoolServiceImpl;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingService;
import com.weldemex.kuozhi.clean.biz.service.setting.SettingServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.clean.utils.biz.Device;
import com.weldemex.kuozhi.clean.widget.dialog.PolicyDialog;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;

/**
 * The launcher. Until the user has agreed to the privacy policy it shows the policy dialog: agree
 * goes on, exit leaves the app. Then it loads the default school and goes on to the app.
 * A push tapped on a cold start brings its target screen and ids as extras
 * (intent_target, course_id, thread_id, mode); they travel on to the main screen, which opens it.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        final SettingService settingService = new SettingServiceImpl();
        if (settingService.isAgreeShowPolicy()) {
            start();
            return;
        }
        PolicyDialog.newInstance()
                .setConfirmListener(dialog -> {
                    settingService.setAgreeShowPolicyValue(true);
                    dialog.dismiss();
                    start();
                })
                .setCancelListener(dialog -> finish())
                .setDialogCancelable(false)
                .show(getSupportFragmentManager(), "PolicyDialog");
    }

    private void start() {
        AppSchoolUtils.loadDefaultSchool(this);
        registerDevice();
        startAnim();
    }

    /**
     * The device registers with the school; once the push service has given it an id, the
     * logged-in user's pushes go to it.
     */
    private void registerDevice() {
        new SchoolServiceImpl().registDevice(Device.getRegisterPlatformInfo()).subscribe(new SubscriberProcessor<>());
        PushService pushService = new PushServiceImpl();
        if (pushService.getPushRegId() != null && ApiTokenUtils.getUserInfo() != null) {
            pushService.registerPush(Device.getPushParams()).subscribe(new SubscriberProcessor<>());
        }
    }

    /**
     * Hook for what the start shows before the app: by default nothing, straight to the main screen.
     */
    protected void startAnim() {
        startMain();
    }

    protected void startSplash() {
        forward(new Intent(SplashActivity.ACTION).setPackage(getPackageName()));
    }

    protected void startMain() {
        forward(new Intent(this, DefaultPageActivity.class));
    }

    private void forward(Intent intent) {
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
