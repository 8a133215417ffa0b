/*
 * Posts the order through an OrderApi from HttpUtils and composes RxUtils.switch2Main() onto it.
 * The token is read from WeldemexApp.app at call time rather than passed in, and baseOnApi() is
 * not called.
 */
package com.weldemex.kuozhi.clean.biz.dao.order;

import com.weldemex.kuozhi.clean.api.OrderApi;
import com.weldemex.kuozhi.clean.bean.OrderInfo;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import rx.Observable;

public class OrderDaoImpl implements OrderDao {

    @Override
    public Observable<OrderInfo> postOrderInfo(String targetType, int targetId, String entrance) {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(OrderApi.class)
                .postOrderInfo(targetType, targetId, entrance).compose(RxUtils.switch2Main());
    }
}
