package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.v3.core.CoreEngine;

/**
 * 设置: message reminders, agreements and privacy, feedback, and the QR scan (which an app may
 * hide with setScanVisible(false)).
 */
public class SettingActivity extends ToolbarBaseActivity implements View.OnClickListener {
    private View mScan;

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
    }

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
        } else if (id == R.id.rl_scan) {
            CoreEngine.create(this).runNormalPlugin("QrSearchActivity", this, null);
        }
    }
}
