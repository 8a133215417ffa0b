/*
 * The room's online users: the whole list as a stream, a count read directly or pushed through a
 * subject, and lookups by index or id.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.imodels.IUserModel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public interface OnlineUserVM {
    void destroy();

    Observable<List<IUserModel>> getObservableOfOnlineUser();

    int getUserCount();

    PublishSubject<Integer> getPublishSubjectUserCount();

    IUserModel getUser(int index);

    IUserModel getUserById(String userId);
}
