/*
 * A fragment that is registered with EventBus from onCreate to onDestroy, so subclass @Subscribe
 * methods receive posted MessageEvents. It also gives contract views toast and close helpers.
 */
package com.weldemex.kuozhi.clean.module.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldemex.kuozhi.clean.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A fragment registered with EventBus while it lives (see BaseActivity).
 */
public class BaseFragment<P extends BasePresenter> extends Fragment {
    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering a second time throws in EventBus. The unregister in onDestroy keeps one
        // registration per lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onReceiveMessage(MessageEvent messageEvent) {
    }

    public void showToast(int resId) {
        Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void close() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }
}
