package com.weldemex.kuozhi.clean.module.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.clean.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A screen registered with EventBus while it lives, so its own @Subscribe methods and the hooks
 * below get the MessageEvents the app posts.
 */
public class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    protected Context mContext;
    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hook for every MessageEvent posted while the screen lives.
     */
    @Subscribe
    public void onReceiveMessage(MessageEvent messageEvent) {
    }

    /**
     * Hook for a screen that acts when the user's credential has expired.
     */
    @Subscribe
    public void onCredentialExpired(MessageEvent messageEvent) {
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void close() {
        finish();
    }

    public Context getContext() {
        return this;
    }
}
