/*
 * Declares order-creation calls that each return an RxJava Observable emitting the OrderInfo
 * created for a target and an entrance.
 */
package com.weldemex.kuozhi.clean.biz.service.order;

import com.weldemex.kuozhi.clean.bean.OrderInfo;

import rx.Observable;

/**
 * @Package: com.weldemex.kuozhi.clean.biz.service.order
 */
public interface OrderService {
    Observable<OrderInfo> postCourseOrderInfo(int courseId, String entrance);

    Observable<OrderInfo> postClassroomOrderInfo(int classroomId, String entrance);

    /**
     * General form, in which the caller supplies the target type string itself.
     */
    Observable<OrderInfo> postOrderInfo(int targetId, String targetType, String entrance);
}
