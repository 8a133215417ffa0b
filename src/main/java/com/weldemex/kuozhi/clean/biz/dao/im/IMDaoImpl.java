/*
 * The server calls each build an IMApi through api(token) and compose RxUtils.switch2Main(). The
 * two conversation methods skip the network entirely. They run synchronously on IMClient's
 * conversation manager and return its result directly.
 */
package com.weldemex.kuozhi.clean.biz.dao.im;

import com.weldemex.kuozhi.clean.api.IMApi;
import com.weldemex.kuozhi.clean.bean.ChatRoomResult;
import com.weldemex.kuozhi.clean.bean.FriendResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.imserver.IMClient;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;

import java.util.HashMap;

import rx.Observable;

/**
 * The school's IM calls, and the conversations the IM client keeps on the device.
 */
public class IMDaoImpl implements IMDao {

    private IMApi api(String token) {
        // Calls baseOnApi() before adding the token header, as ThreadDaoImpl and PushDaoImpl also
        // do.
        return HttpUtils.getInstance().baseOnApi().addTokenHeader(token).createApi(IMApi.class);
    }

    @Override
    public Observable<ChatRoomResult> getChatRooms(String token) {
        return api(token).getChatRooms().compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<HashMap<String, String>> joinDiscuss(int id, String type, String token) {
        // The api takes type before id, the reverse of this method's parameter order.
        return api(token).joinDiscuss(type, id).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<FriendResult> getFriends(String token) {
        return api(token).getFriends().compose(RxUtils.switch2Main());
    }

    @Override
    public ConvEntity getConvByConvNo(String convNo) {
        return IMClient.getClient().getConvManager().getConvByConvNo(convNo);
    }

    @Override
    public ConvEntity saveConv(ConvEntity convEntity) {
        // Returns whatever the conversation manager's save returns.
        return IMClient.getClient().getConvManager().save(convEntity);
    }
}
