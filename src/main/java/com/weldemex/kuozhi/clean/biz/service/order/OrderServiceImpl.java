/*
 * Creates orders by passing every call to a single OrderDao. The course and classroom methods fix
 * the target type string as "course" or "classroom", and the general method forwards whatever type
 * it is given.
 */
package com.weldemex.kuozhi.clean.biz.service.order;

import com.weldemex.kuozhi.clean.bean.OrderInfo;
import com.weldemex.kuozhi.clean.biz.dao.order.OrderDao;
import com.weldemex.kuozhi.clean.biz.dao.order.OrderDaoImpl;

import rx.Observable;

/**
 * @Package: com.weldemex.kuozhi.clean.biz.service.order
 */
public class OrderServiceImpl implements OrderService {

    /**
     * Created at field initialisation, so each service instance owns its own DAO.
     */
    private OrderDao mOrderDao = new OrderDaoImpl();

    @Override
    public Observable<OrderInfo> postCourseOrderInfo(int courseId, String entrance) {
        // The DAO takes the type string first and the id second, which is the reverse of this
        // method's parameter order.
        return mOrderDao.postOrderInfo("course", courseId, entrance);
    }

    @Override
    public Observable<OrderInfo> postClassroomOrderInfo(int classroomId, String entrance) {
        return mOrderDao.postOrderInfo("classroom", classroomId, entrance);
    }

    @Override
    public Observable<OrderInfo> postOrderInfo(int targetId, String targetType, String entrance) {
        // Reorders the arguments so that targetType comes before targetId, as the DAO expects.
        return mOrderDao.postOrderInfo(targetType, targetId, entrance);
    }
}
