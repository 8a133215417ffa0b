/*
 * Lists the agreement entries and opens each one through CoreEngine. initView reads the
 * user_protocol_setting flag from the School_Setting preferences. It shows the service agreement
 * row and the view bound to R.id.view only when that flag is true, and hides them when the key is
 * missing. OnClick finishes the screen on back, or launches the service agreement or privacy
 * policy screen by plugin name.
 */
package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import utils.SharedPreferencesUtils;

/**
 * 协议与隐私
 */

public class ProtocolActivity extends ToolbarBaseActivity {

    /**
     * Assigned in getCustomToolbar, which must have run before initView sets the title.
     */
    private TextView tvTitle;

    @BindView(R.id.view)
    View view;
    @BindView(R.id.rl_service_agreement)
    RelativeLayout rlServiceAgreement;

    @BindView(R.id.rl_privacy_policy)
    RelativeLayout rlPrivacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        initView();
    }

    private void initView() {
        tvTitle.setText(R.string.app_protocol);
        SharedPreferencesUtils mSPU = SharedPreferencesUtils.getInstance(this).open("School_Setting");
        // The default is false, so when the key has never been written, the service agreement row
        // and the view next to it stay hidden.
        boolean isActivate = mSPU.getBoolean("user_protocol_setting", false);
        if (isActivate) {
            rlServiceAgreement.setVisibility(View.VISIBLE);
            // R.id.view is toggled together with the agreement row, so the two always share the
            // same visibility.
            view.setVisibility(View.VISIBLE);
        } else {
            rlServiceAgreement.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getCustomToolbar(ViewGroup parent) {
        View view = LayoutInflater.from(this).inflate(R.layout.toolbar_primary_color, parent, false);
        tvTitle = view.findViewById(R.id.tv_title);
        return view;
    }

    @OnClick({R.id.iv_back, R.id.rl_service_agreement, R.id.rl_privacy_policy})
    public void OnClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.rl_service_agreement) {
            // Starts the named plugin through CoreEngine with null as the third argument. The
            // privacy branch below works the same way with a different name.
            CoreEngine.create(mContext).runNormalPlugin("ServiceAgreementActivity", ProtocolActivity.this, null);
        } else if (view.getId() == R.id.rl_privacy_policy) {
            CoreEngine.create(mContext).runNormalPlugin("PrivacyPolicyActivity", ProtocolActivity.this, null);
        }
    }

}
