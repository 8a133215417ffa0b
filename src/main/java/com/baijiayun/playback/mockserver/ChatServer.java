/*
 * Offers the room's chat messages as an RxJava Flowable of lists.
 */
package com.baijiayun.playback.mockserver;

import com.baijiayun.playback.bean.models.LPMessageModel;

import io.reactivex.Flowable;

import java.util.List;

public interface ChatServer {
    Flowable<List<LPMessageModel>> getObservableOfMessageList();
}
