package com.weldemex.kuozhi.clean.api;

import com.google.gson.JsonObject;
import com.weldemex.kuozhi.clean.bean.Order;
import com.weldemex.kuozhi.clean.bean.OrderInfo;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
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

    /**
     * The same for a VIP level: targetType "vip", targetId, and num with unit (months) as a pair.
     */
    @FormUrlEncoded
    @POST("api/order_infos")
    Observable<OrderInfo> postVipOrderInfo(@FieldMap Map<String, String> params);

    @GET("api/me/orders")
    Observable<List<Order>> getMyOrders();

    /**
     * A new unpaid order; price is the total the user was shown, which the school checks.
     */
    @FormUrlEncoded
    @POST("api/orders")
    Observable<Order> createOrder(@Field("targetType") String targetType, @Field("targetId") String targetId,
                                  @Field("price") float price, @Field("num") int num);

    @GET("api/orders/{sn}")
    Observable<Order> getOrder(@Path("sn") String sn);

    /**
     * Pays with the user's coins, behind the pay password.
     */
    @FormUrlEncoded
    @POST("api/orders/{sn}/coin_payment")
    Observable<Order> payOrderByCoin(@Path("sn") String sn, @Field("payPassword") String payPassword,
                                     @Field("couponCode") String couponCode);

    /**
     * Hands the order to an outside payment service (payment "wxpay" or "alipay"): the answer holds
     * what that service takes (payData) and where it tells the school (notifyUrl).
     */
    @FormUrlEncoded
    @POST("api/orders/{sn}/payment")
    Observable<JsonObject> payOrderByRMB(@Path("sn") String sn, @Field("payment") String payment);
}
