package com.weldemex.kuozhi.clean.module.base;

import android.content.Context;

/**
 * The screen side of a contract. The screen makes its presenter itself (mPresenter = new ...).
 */
public interface BaseView<T> {

    void showToast(int resId);

    void showToast(String msg);

    void close();

    Context getContext();
}
