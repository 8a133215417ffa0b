/*
 * Adds the rest of a room's traffic to the chat stream: media, presenter, document, shape, user,
 * notice, broadcast and cache-clearing messages, each as its own RxJava stream. The request
 * methods return nothing, since their answers come back on these streams.
 */
package com.baijiayun.playback.mockserver;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;

/** A room server: its messages as streams, and the requests answered through them. */
public interface RoomServer extends ChatServer {
    Observable<LPMediaModel> getObservableOfMedia();

    Observable<LPMediaModel> getObservableOfMediaRepublish();

    Observable<LPPresenterChangeModel> getObservableOfPresenterChange();

    /**
     * Asks for more users, one page at a time.
     */
    void requestUserMore(int page);

    void requestNotice();

    /**
     * Asks for the shapes of one page of a document, given its doc id and page number.
     */
    void requestShapeAll(String docId, int page);

    Flowable<LPMockClearCacheModel> getObservableOfMockClearCache();

    Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly();

    Flowable<LPJsonModel> getObservableOfBroadcastCache();

    Flowable<LPJsonModel> getObservableOfBroadcastReceive();

    /**
     * The list streams are Flowables, so a slow subscriber can apply backpressure; the
     * single-change streams are plain Observables.
     */
    Flowable<List<LPResRoomDocListModel>> getObservableOfDocList();

    Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList();

    Flowable<List<LPResRoomUserListModel>> getObservableOfUserList();

    Observable<LPResRoomNoticeModel> getObservableOfNoticeChange();

    Observable<LPResRoomNoticeModel> getObservableOfNotice();
}
