/*
 * Shows the new-message reminder settings and picks one of two ways to edit them based on the
 * platform level. From API 26 on, the check boxes are hidden, and tapping the sound or vibrate row
 * runs onClick, which opens the system notification-channel page for the IM channel. Below API 26,
 * the check boxes are shown filled from the AppConfigUtils values, and onViewClick writes each
 * toggle back. The title view is captured in getCustomToolbar and must exist before onCreate sets
 * the title text.
 */
package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.utils.AppConfigUtils;
import com.weldemex.kuozhi.v3.util.Const;

public class MsgReminderActivity extends ToolbarBaseActivity implements View.OnClickListener {

    @BindView(R.id.cb_msg_sound)
    CheckBox cbMsgSound;
    @BindView(R.id.cb_msg_vibrate)
    CheckBox cbMsgVibrate;
    @BindView(R.id.ll_go_sound)
    LinearLayout llGoSound;
    @BindView(R.id.ll_go_vibrate)
    LinearLayout llGoVibrate;
    @BindView(R.id.rl_sound)
    RelativeLayout rlSound;
    @BindView(R.id.rl_vibrate)
    RelativeLayout rlVibrate;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_reminder);
        // tvTitle is only assigned inside getCustomToolbar, so the toolbar must already have been
        // built by the time setContentView returns.
        tvTitle.setText("新消息提醒");
        initView();
    }

    @Override
    protected View getCustomToolbar(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_primary_color, parent, false);
        tvTitle = view.findViewById(R.id.tv_title);
        return view;
    }

    private void initView() {
        // API 26 is where notification channels and ACTION_CHANNEL_NOTIFICATION_SETTINGS exist, so
        // on these devices the app's own toggles give way to the system channel page and only the
        // row listeners are attached.
        if (Build.VERSION.SDK_INT >= 26) {
            rlSound.setOnClickListener(this);
            rlVibrate.setOnClickListener(this);
            cbMsgSound.setVisibility(View.GONE);
            cbMsgVibrate.setVisibility(View.GONE);
            llGoSound.setVisibility(View.VISIBLE);
            llGoVibrate.setVisibility(View.VISIBLE);
        } else {
            cbMsgSound.setVisibility(View.VISIBLE);
            cbMsgVibrate.setVisibility(View.VISIBLE);
            llGoSound.setVisibility(View.GONE);
            llGoVibrate.setVisibility(View.GONE);
            // Sound counts as on only when the stored value is 1, and vibrate only when it is 2. A
            // stored vibrate value of 1 therefore shows unchecked. These tests must stay in step
            // with the values written in onViewClick.
            cbMsgSound.setChecked(AppConfigUtils.getMsgSound() == 1);
            cbMsgVibrate.setChecked(AppConfigUtils.getMsgVibrate() == 2);
        }
    }

    @OnClick({R.id.iv_back, R.id.cb_msg_sound, R.id.cb_msg_vibrate})
    public void onViewClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.cb_msg_sound) {
            // A CheckBox has already toggled when its click handler runs, so isChecked gives the
            // new state: checked stores 1, unchecked stores 0.
            AppConfigUtils.setMsgSound(cbMsgSound.isChecked() ? 1 : 0);
        } else if (view.getId() == R.id.cb_msg_vibrate) {
            // Vibrate stores 2 when checked and 0 when not, which matches the == 2 test in
            // initView.
            AppConfigUtils.setMsgVibrate(cbMsgVibrate.isChecked() ? 2 : 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the sound row and the vibrate row end up here and open the same system page, for
        // this package and the Const.CHANNEL_IM_ID channel. This listener is attached only on API
        // 26 and above.
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, Const.CHANNEL_IM_ID);
        startActivity(intent);
    }
}
