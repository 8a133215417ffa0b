/*
 * Chat-room, discussion and friend requests go straight to IMDao and come back as its Observables,
 * while conversations are built from a Role and stored or read on the device through the same DAO.
 */
package com.weldemex.kuozhi.clean.biz.service.im;

import com.weldemex.kuozhi.clean.bean.ChatRoomResult;
import com.weldemex.kuozhi.clean.bean.FriendResult;
import com.weldemex.kuozhi.clean.biz.dao.im.IMDao;
import com.weldemex.kuozhi.clean.biz.dao.im.IMDaoImpl;
import com.weldemex.kuozhi.imserver.entity.ConvEntity;
import com.weldemex.kuozhi.imserver.entity.Role;

import java.util.HashMap;

import rx.Observable;

public class IMServiceImpl implements IMService {

    private IMDao mIMDao;

    public IMServiceImpl() {
        mIMDao = new IMDaoImpl();
    }

    @Override
    public Observable<ChatRoomResult> getChatRooms(String token) {
        return mIMDao.getChatRooms(token);
    }

    @Override
    public Observable<HashMap<String, String>> joinDiscuss(int id, String type, String token) {
        return mIMDao.joinDiscuss(id, type, token);
    }

    @Override
    public Observable<FriendResult> getFriends(String token) {
        return mIMDao.getFriends(token);
    }

    @Override
    public ConvEntity createConversation(String convNo, Role role) {
        // Copies the role's type, rid, nickname and avatar into a new entity stamped with the
        // current time in milliseconds, and returns whatever saveConv gives back rather than the
        // entity built here.
        ConvEntity convEntity = new ConvEntity();
        convEntity.setConvNo(convNo);
        convEntity.setType(role.getType());
        convEntity.setTargetId(role.getRid());
        convEntity.setTargetName(role.getNickname());
        convEntity.setAvatar(role.getAvatar());
        convEntity.setUpdatedTime(System.currentTimeMillis());
        return mIMDao.saveConv(convEntity);
    }

    @Override
    public ConvEntity getConvByConvNo(String convNo) {
        return mIMDao.getConvByConvNo(convNo);
    }

    @Override
    public void updateConvByConvNo(ConvEntity convEntity) {
        // Uses the same saveConv as createConversation; its result is dropped.
        mIMDao.saveConv(convEntity);
    }
}
