package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.Order;
import com.weldemex.kuozhi.clean.bean.OrderInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The user's orders (paths from the host).
 */
public interface OrderApi {

    /**
     * What an order for the target would be.
     */
    @FormUrlEncoded
    @POST("api/order_infos")
    Observable<OrderInfo> postOrderInfo(@Field("targetType") String targetType, @Field("targetId") int targetId, @Field("entrance") String entrance);

    @GET("api/me/orders")
    Observable<List<Order>> getMyOrders();
}
