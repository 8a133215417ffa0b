package com.weldemex.kuozhi.clean.biz.service.im;

import com.weldemex.kuozhi.clean.bean.ChatRoomResult;
import com.weldemex.kuozhi.clean.bean.FriendResult;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;
import com.weldemex.kuozhi.imserver.entity.Role;

import java.util.HashMap;

import rx.Observable;

public interface IMService {
    Observable<ChatRoomResult> getChatRooms(String token);

    /**
     * Joins the discussion of the course or classroom (type), or the conversation with the user;
     * the answer holds its "convNo".
     */
    Observable<HashMap<String, String>> joinDiscuss(int id, String type, String token);

    Observable<FriendResult> getFriends(String token);

    /**
     * The conversation convNo with the role, kept on the device.
     */
    ConvEntity createConversation(String convNo, Role role);

    ConvEntity getConvByConvNo(String convNo);

    void updateConvByConvNo(ConvEntity convEntity);
}
