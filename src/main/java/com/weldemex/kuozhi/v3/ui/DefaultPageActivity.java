package com.weldemex.kuozhi.v3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.module.main.mine.cache.DownloadManagerActivity;
import com.weldemex.kuozhi.clean.module.main.mine.order.MyOrderFragment;
import com.weldemex.kuozhi.clean.module.main.mine.study.MyStudyFragment;
import com.weldemex.kuozhi.clean.module.main.news.NewsFragment;
import com.weldemex.kuozhi.clean.module.plugin.code.RedeemCodeActivity;
import com.weldemex.kuozhi.clean.module.vip.main.VIPCardActivity;
import com.weldemex.kuozhi.clean.module.thread.mine.MyThreadFragment;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;
import com.weldemex.kuozhi.v3.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the study page, the news page and the mine list, whose rows show the user (or
 * open login), the user's orders, questions and answers, redeem codes, VIP, downloads and the
 * settings. A target screen handed on from a cold-start push (extra intent_target) opens over it
 * with the same extras. While a user is logged in, the IM client receives the user's messages.
 */
public class DefaultPageActivity extends BaseActivity {
    public static final String INTENT_TARGET = "intent_target";

    private View mPage;
    private View mMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_page);
        mPage = findViewById(R.id.fl_main_page);
        mMine = findViewById(R.id.ll_mine);
        findViewById(R.id.tv_tab_study).setOnClickListener(v -> showPage(new MyStudyFragment()));
        findViewById(R.id.tv_tab_news).setOnClickListener(v -> showPage(new NewsFragment()));
        findViewById(R.id.tv_tab_mine).setOnClickListener(v -> showMine());
        findViewById(R.id.tv_mine_login).setOnClickListener(v -> {
            if (ApiTokenUtils.getUserInfo() == null) {
                CoreEngine.create(this).runNormalPlugin("LoginActivity", this, null);
            }
        });
        findViewById(R.id.tv_my_order).setOnClickListener(v -> showPage(new MyOrderFragment()));
        findViewById(R.id.tv_redeem_code).setOnClickListener(v -> RedeemCodeActivity.launch(this));
        findViewById(R.id.tv_vip).setOnClickListener(v -> VIPCardActivity.launch(this));
        findViewById(R.id.tv_my_download).setOnClickListener(v -> startActivity(new Intent(this, DownloadManagerActivity.class)));
        findViewById(R.id.tv_my_thread).setOnClickListener(v -> showPage(new MyThreadFragment()));
        findViewById(R.id.tv_setting).setOnClickListener(v -> CoreEngine.create(this).runNormalPlugin("SettingActivity", this, null));
        showPage(new MyStudyFragment());
        Class<?> target = (Class<?>) getIntent().getSerializableExtra(INTENT_TARGET);
        if (target != null) {
            startActivity(new Intent(this, target).putExtras(getIntent().getExtras()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = ApiTokenUtils.getUserInfo();
        ((TextView) findViewById(R.id.tv_mine_login)).setText(user == null ? getString(R.string.mine_login) : user.nickname);
        findViewById(R.id.tv_my_download).setVisibility(user == null ? View.GONE : View.VISIBLE);
        if (user != null) {
            IMClient.getClient().start(WeldemexApp.app.host, user.id, WeldemexApp.app.token);
        }
    }

    /**
     * 32: the user's courses changed (joined, bought, redeemed, left): the study page shows them.
     * The pages alive now have it; later screens don't get it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == 32) {
            EventBus.getDefault().removeStickyEvent(messageEvent);
            if (mPage != null && !(getSupportFragmentManager().findFragmentById(R.id.fl_main_page) instanceof MyStudyFragment)) {
                showPage(new MyStudyFragment());
            }
        }
    }

    private void showPage(Fragment page) {
        mMine.setVisibility(View.GONE);
        mPage.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main_page, page).commitAllowingStateLoss();
    }

    private void showMine() {
        mPage.setVisibility(View.GONE);
        mMine.setVisibility(View.VISIBLE);
    }
}
