/*
 * Declares a single call that posts order info for a target type, a target id and an entrance.
 */
package com.weldemex.kuozhi.clean.biz.dao.order;

import com.weldemex.kuozhi.clean.bean.OrderInfo;

import rx.Observable;

public interface OrderDao {
    Observable<OrderInfo> postOrderInfo(String targetType, int targetId, String entrance);
}
