/*
 * Declares the IM server calls, each returned as an Observable, plus a synchronous lookup and a
 * synchronous save of locally kept conversations.
 */
package com.weldemex.kuozhi.clean.biz.dao.im;

import com.weldemex.kuozhi.clean.bean.ChatRoomResult;
import com.weldemex.kuozhi.clean.bean.FriendResult;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;

import java.util.HashMap;

import rx.Observable;

public interface IMDao {
    Observable<ChatRoomResult> getChatRooms(String token);

    Observable<HashMap<String, String>> joinDiscuss(int id, String type, String token);

    Observable<FriendResult> getFriends(String token);

    ConvEntity getConvByConvNo(String convNo);

    ConvEntity saveConv(ConvEntity convEntity);
}
