/*
 * Builds the settings screen from rows whose clicks all go to onClick, which opens the matching
 * screen by view id or starts the version check. The check sends the app token and the device
 * parameters to AppServiceImpl. A missing answer or an empty url counts as no update; otherwise
 * UpgradeDialog offers the new version and DownloadApkImpl fetches it. mCheckUpdate is disabled
 * from the start of a download until DownloadApkImpl runs the callback it was given.
 */
package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.AppUpdateInfo;
import com.weldemex.kuozhi.clean.biz.service.app.AppServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.utils.biz.Device;
import com.weldemex.kuozhi.clean.widget.dialog.UpgradeDialog;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.zalrerex.player.updateappmodule.model.DownloadApkImpl;

/**
 * 设置: message reminders, agreements and privacy, feedback, the check for a newer version (which
 * is downloaded and installed), and the QR scan (which an app may hide with setScanVisible(false)).
 */
public class SettingActivity extends ToolbarBaseActivity implements View.OnClickListener {
    /**
     * Kept so that setScanVisible() can hide the row after onCreate.
     */
    private View mScan;
    private View mCheckUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setToolbarTitle(getString(R.string.setting));
        mScan = findViewById(R.id.rl_scan);
        mScan.setOnClickListener(this);
        findViewById(R.id.rl_msg_reminder).setOnClickListener(this);
        findViewById(R.id.rl_protocol).setOnClickListener(this);
        findViewById(R.id.rl_suggestion).setOnClickListener(this);
        mCheckUpdate = findViewById(R.id.rl_check_update);
        mCheckUpdate.setOnClickListener(this);
    }

    /**
     * Works only after onCreate, which assigns mScan.
     */
    public void setScanVisible(boolean visible) {
        mScan.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_msg_reminder) {
            startActivity(new Intent(this, MsgReminderActivity.class));
        } else if (id == R.id.rl_protocol) {
            startActivity(new Intent(this, ProtocolActivity.class));
        } else if (id == R.id.rl_suggestion) {
            startActivity(new Intent(this, SuggestionActivity.class));
        } else if (id == R.id.rl_check_update) {
            checkUpdate();
        } else if (id == R.id.rl_scan) {
            // The QR screen is opened by plugin name through CoreEngine, not by class.
            CoreEngine.create(this).runNormalPlugin("QrSearchActivity", this, null);
        }
    }

    /**
     * A newer version is offered; while it downloads, no second check starts.
     */
    private void checkUpdate() {
        // onNext decides between the no-update toast and the upgrade dialog; a failed request only
        // shows its message.
        new AppServiceImpl().upgrade(WeldemexApp.app.token, Device.getUpgradeParams()).subscribe(new SubscriberProcessor<AppUpdateInfo>() {
            @Override
            public void onNext(AppUpdateInfo info) {
                // A null answer, or one without a download url, means the installed version is
                // current.
                if (info == null || TextUtils.isEmpty(info.url)) {
                    showToast(R.string.update_none);
                    return;
                }
                // The dialog title carries the found version number, and the confirm button starts
                // the download.
                UpgradeDialog.newInstance(getString(R.string.update_found, info.version), info.updateInfo,
                        getString(R.string.update_now), getString(R.string.update_later))
                        .setConfirmListener(dialog -> {
                            dialog.dismiss();
                            // The row stays disabled until DownloadApkImpl runs the callback given
                            // here, which is the only place that enables it again.
                            mCheckUpdate.setEnabled(false);
                            new DownloadApkImpl(SettingActivity.this, () -> mCheckUpdate.setEnabled(true))
                                    .download(info.url, getString(R.string.update_downloading));
                        })
                        .show(getSupportFragmentManager(), "UpgradeDialog");
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }
}
