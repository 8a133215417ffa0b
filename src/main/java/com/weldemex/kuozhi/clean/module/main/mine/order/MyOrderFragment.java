/*
 * Lists the current user's orders in a plain ListView, one line of text per order, fetched with
 * the app token. load() runs when the view is created and again whenever event 32 arrives; it
 * cancels any request still running, so only the latest answer fills the list. A 401 answer
 * switches the screen to the login button, and other errors are shown as toasts.
 */
package com.weldemex.kuozhi.clean.module.main.mine.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.OrderApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.Order;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 我的订单: the logged-in user's orders, newest first. Nobody logged in: a button to log in.
 */
public class MyOrderFragment extends BaseFragment {
    /**
     * Status code the order request fails with when nobody is logged in.
     */
    private static final int NOT_LOGGED_IN = 401;

    private ListView mList;
    /**
     * The request in flight, kept so that a reload or onDestroyView can cancel it.
     */
    private Subscription mLoading;
    private TextView mEmpty;
    private View mLogin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_list, container, false);
        mList = view.findViewById(R.id.lv_list);
        mEmpty = view.findViewById(R.id.tv_empty);
        mEmpty.setText(R.string.order_empty);
        mLogin = view.findViewById(R.id.tv_login);
        // Opens login through a CoreEngine plugin looked up by name, with no extras.
        mLogin.setOnClickListener(v -> CoreEngine.create(getContext()).runNormalPlugin("LoginActivity", getContext(), null));
        load();
        return view;
    }

    /**
     * 32: the user's courses changed, perhaps by an order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onReceiveStickyMessage(MessageEvent messageEvent) {
        // Because it is sticky, this also receives the last event 32 posted before it registered,
        // for example after a free join in CourseSetPresenter; a null mList means there is no view
        // to fill.
        if (messageEvent.getType() == 32 && mList != null) {
            load();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the request so its callbacks no longer reach the old views; setting mList to
        // null then stops event reloads until the view is rebuilt.
        mLoading.unsubscribe();
        mList = null;
    }

    private void load() {
        // Cancels an earlier request so that answers cannot arrive out of order.
        if (mLoading != null) mLoading.unsubscribe();
        mLoading = HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(OrderApi.class).getMyOrders()
                .compose(RxUtils.switch2Main()).subscribe(new SubscriberProcessor<List<Order>>() {
            @Override
            public void onNext(List<Order> orders) {
                List<String> rows = new ArrayList<>();
                for (Order order : orders) {
                    // order_row is filled with the title, the amount, the paid or unpaid label and
                    // the created time, in that order.
                    rows.add(getString(R.string.order_row, order.title, order.amount,
                            getString(Order.STATUS_PAID.equals(order.status) ? R.string.order_paid : R.string.order_unpaid), order.createdTime));
                }
                mList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
                // A successful answer means someone is logged in, so the login button is hidden.
                mLogin.setVisibility(View.GONE);
                mEmpty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(ErrorResult.Error error) {
                if (error.code == NOT_LOGGED_IN) {
                    // The list is emptied so that a logged-out user no longer sees earlier orders.
                    mList.setAdapter(null);
                    mLogin.setVisibility(View.VISIBLE);
                } else {
                    showToast(error.message);
                }
            }
        });
    }
}
