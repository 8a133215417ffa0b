/*
 * Serves a playback room and its chat from recorded signals instead of a live socket. Each getter
 * lazily builds an RxJava stream from an emitter bound to this server and to one message key, such
 * as notice_res or doc_list, and the request methods only forward queries to the signal analysis
 * engine. The engine's decoded signals come back in through the inherited listener as messages. A
 * stream exists only after its getter has been called once; it is then cached in a field and
 * returned on later calls. Notice, list and broadcast streams are moved to the Android main
 * thread, while the media, presenter and cache-clearing streams are not.
 */
package com.baijiayun.playback.mockserver;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPMediaModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.LPPresenterChangeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomShapeListModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomUserListModel;
import com.baijiayun.playback.signalanalysisengine.SAEngine;
import com.baijiayun.playback.util.LPFlowable;
import com.baijiayun.playback.util.LPObservable;
import com.baijiayun.playback.util.LPWSResponseEmitter;
import com.baijiayun.playback.util.LPWSResponseEmitterFlowable;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Implements both the room and the chat server contracts on one object built over a single engine,
 * so room streams and chat streams share one signal source and one listener registration.
 */
public class LPMockRoomServer extends LPMockWSServer implements RoomServer, ChatServer {

    /**
     * Room server request -> no response.
     */
    private static final String LP_ROOM_SERVER_HEART_BEAT = "heart_beat";
    private static final String LP_ROOM_SERVER_MEDIA_PUBLISH_TRIGGER = "media_publish_trigger";
    private static final String LP_ROOM_SERVER_MEDIA_REPUBLISH_TRIGGER = "media_republish_trigger";
    private static final String LP_ROOM_SERVER_GIFT_SEND_REQ = "gift_send";
    private static final String LP_ROOM_SERVER_SHAPE_LASER_TRIGGER = "shape_laser_trigger";

    /**
     * Room server request -> room server response.
     */
    private static final String LP_ROOM_SERVER_USER_ACTIVE_REQ = "user_active_req";
    private static final String LP_ROOM_SERVER_USER_ACTIVE_RES = "user_active_res";
    private static final String LP_ROOM_SERVER_DOC_LIBRARY_LIST_REQ = "doc_library_list_req";
    private static final String LP_ROOM_SERVER_DOC_LIBRARY_LIST_RES = "doc_library_list_res";
    private static final String LP_ROOM_SERVER_NOTICE_REQ = "notice_req";
    private static final String LP_ROOM_SERVER_NOTICE_RES = "notice_res";
    private static final String LP_ROOM_SERVER_SHAPE_ALL_REQ = "shape_all_req";
    private static final String LP_ROOM_SERVER_SHAPE_ALL_RES = "shape_all_res";
    private static final String LP_ROOM_SERVER_DOC_ALL_REQ = "doc_all_req";
    private static final String LP_ROOM_SERVER_DOC_ALL_RES = "doc_all_res";
    private static final String LP_ROOM_SERVER_USER_MORE_REQ = "user_more_req";
    private static final String LP_ROOM_SERVER_USER_MORE_RES = "user_more_res";
    private static final String LP_ROOM_SERVER_MOCK_CLEAR_CACHE = "mock_clear_cache";
    private static final String LP_ROOM_SERVER_MOCK_CLEAR_MESSAGE_ONLY = "mock_clear_message_only";
    private static final String LP_ROOM_SERVER_SPEAK_APPLY_REQ = "speak_apply_req";
    private static final String LP_ROOM_SERVER_SPEAK_APPLY_RES = "speak_apply_res";

    /**
     * Room server broadcast no response.
     */
    private static final String LP_ROOM_SERVER_MEDIA_PUBLISH_BROADCAST = "media_publish";
    private static final String LP_ROOM_SERVER_MEDIA_PUBLISH_BROADCAST_DENY = "media_publish_deny";
    private static final String LP_ROOM_SERVER_MEDIA_REPUBLISH_BROADCAST = "media_republish";
    private static final String LP_ROOM_SERVER_MEDIA_REPUBLISH_BROADCAST_DENY = "media_republish_deny";
    private static final String LP_ROOM_SERVER_PRESENTER_CHANGE = "presenter_change";

    /**
     * Room server broadcast -> room server response.
     */
    private static final String LP_ROOM_SERVER_USER_IN = "user_in";
    private static final String LP_ROOM_SERVER_USER_OUT = "user_out";
    private static final String LP_ROOM_SERVER_USER_COUNT_CHANGE = "user_count_change";
    private static final String LP_ROOM_SERVER_SPEAK_APPLY_DENY = "speak_apply_deny";
    private static final String LP_ROOM_SERVER_MEDIA_REMOTE_CONTROL_TRIGGER = "media_remote_control_trigger";
    private static final String LP_ROOM_SERVER_MEDIA_REMOTE_CONTROL = "media_remote_control";
    private static final String LP_ROOM_SERVER_MEDIA_REMOTE_CONTROL_DENY = "media_remote_control_deny";
    private static final String LP_ROOM_SERVER_PAGE_CHANGE_REQ = "page_change_trigger";
    private static final String LP_ROOM_SERVER_PAGE_CHANGE_RES = "page_change";
    private static final String LP_ROOM_SERVER_NOTICE_CHANGE_REQ = "notice_change_trigger";
    private static final String LP_ROOM_SERVER_NOTICE_CHANGE_RES = "notice_change";
    private static final String LP_ROOM_SERVER_SHAPE_ADD_TRIGGER = "shape_add_trigger";
    private static final String LP_ROOM_SERVER_SHAPE_ADD = "shape_add";
    private static final String LP_ROOM_SERVER_SHAPE_DEL_TRIGGER = "shape_del_trigger";
    private static final String LP_ROOM_SERVER_SHAPE_DEL = "shape_del";
    private static final String LP_ROOM_SERVER_DOC_ADD_REQ = "doc_add_trigger";
    private static final String LP_ROOM_SERVER_DOC_ADD_RES = "doc_add";
    private static final String LP_ROOM_SERVER_DOC_DEL_REQ = "doc_del_trigger";
    private static final String LP_ROOM_SERVER_DOC_DEL_RES = "doc_del";
    private static final String LP_ROOM_SERVER_CLASS_START_REQ = "class_start_trigger";
    private static final String LP_ROOM_SERVER_CLASS_START_RES = "class_start";
    private static final String LP_ROOM_SERVER_CLASS_END_REQ = "class_end_trigger";
    private static final String LP_ROOM_SERVER_CLASS_END_RES = "class_end";
    private static final String LP_ROOM_SERVER_SHAPE_UPDATE_TRIGGER = "shape_update_trigger";
    private static final String LP_ROOM_SERVER_SHAPE_UPDATE = "shape_update";
    private static final String LP_ROOM_SERVER_SHAPE_LASER = "shape_laser";
    private static final String LP_ROOM_SERVER_DOC_ATTACH_REQ = "doc_attach_req";
    private static final String LP_ROOM_SERVER_DOC_ATTACH_RES = "doc_attach_res";
    private static final String LP_ROOM_SERVER_DOC_DETACH_REQ = "doc_detach_req";
    private static final String LP_ROOM_SERVER_DOC_DETACH_RES = "doc_detach_res";
    private static final String LP_ROOM_SERVER_SPEAK_INVITE_REQ = "speak_invite_req";

    /**
     * Room server broadcast -> chat server response
     */
    private static final String LP_ROOM_SERVER_MY_GIFT_REQ = "my_gift_req";
    private static final String LP_ROOM_SERVER_MY_GIFT_RES = "my_gift_res";

    /**
     * Mock signal receive only.
     */
    private static final String LP_ROOM_SERVER_MOCK_USER_LIST = "user_list";
    /**
     * doc_list, shape_list, user_list and message_list are the keys of the list Flowables below,
     * where each getter pairs its key with the element model class.
     */
    private static final String LP_ROOM_SERVER_MOCK_DOC_LIST = "doc_list";
    private static final String LP_ROOM_SERVER_MOCK_SHAPE_LIST = "shape_list";
    private static final String LP_ROOM_SERVER_MOCK_MESSAGE_LIST = "message_list";
    private static final String LP_ROOM_SERVER_MOCK_NOTICE_LIST = "notice_list";
    private static final String LP_ROOM_SERVER_USER_STATE_RES = "user_state_res";
    private static final String LP_ROOM_SERVER_GIFT_RECEIVE_RES = "gift_receive";
    private static final String LP_ROOM_SERVER_BROADCAST_CACHE_RES = "broadcast_cache_res";
    private static final String LP_ROOM_SERVER_BROADCAST_RECEIVE = "broadcast_receive";

    /**
     * Receive signal from room server.
     */
    private static final String LP_CHAT_SERVER_MESSAGE_RECEIVE = "message_send";

    /**
     * 发布者改变
     */
    private Observable<LPPresenterChangeModel> observableOfPresenterChange;
    /**
     * Each stream field starts null and is filled on the first call to its getter. Later calls
     * return the same object, so subscribers added at different times attach to one stream
     * instance instead of to fresh emitters.
     */
    private Observable<LPMediaModel> observableOfMedia;
    private Observable<LPMediaModel> observableOfMediaRepublish;
    private Flowable<List<LPResRoomUserListModel>> observableOfUserList;
    private Flowable<List<LPResRoomDocListModel>> observableOfDocList;
    private Flowable<List<LPResRoomShapeListModel>> observableOfShapeList;
    private Flowable<List<LPMessageModel>> observableOfMessageList;
    private Observable<LPResRoomNoticeModel> observableOfNoticeChange;
    private Observable<LPResRoomNoticeModel> observableOfNotice;
    private Flowable<LPMockClearCacheModel> observableOfMockClearCache;
    private Flowable<LPMockClearCacheModel> observableOfMockClearMessageOnly;
    private Flowable<LPJsonModel> observableOfBroadcastCache;
    private Flowable<LPJsonModel> observableOfBroadcastReceive;

    /**
     * The superclass constructor stores the engine and registers this object as its signal
     * listener, so signals reach this server from construction onward; a null engine fails at that
     * registration.
     */
    public LPMockRoomServer(SAEngine saEngine) {
        super(saEngine);
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMedia() {
        // Lazy creation: the first call builds the emitter for the media_publish key, and every
        // later call returns that cached Observable unchanged.
        if (observableOfMedia == null) {
            // No observeOn is applied, so this method does not move media events to the Android
            // main thread; the same holds for the presenter change and republish streams.
            observableOfMedia = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, LP_ROOM_SERVER_MEDIA_PUBLISH_BROADCAST));
        }
        return observableOfMedia;
    }

    @Override
    public Observable<LPPresenterChangeModel> getObservableOfPresenterChange() {
        if (observableOfPresenterChange == null) {
            observableOfPresenterChange = LPObservable.create(new LPWSResponseEmitter<>(this, LPPresenterChangeModel.class, LP_ROOM_SERVER_PRESENTER_CHANGE));
        }
        return observableOfPresenterChange;
    }

    @Override
    public Observable<LPMediaModel> getObservableOfMediaRepublish() {
        if (observableOfMediaRepublish == null) {
            // Uses the same model class as the publish stream but a distinct key, media_republish,
            // so the two streams carry separate events even though their items have the same type.
            observableOfMediaRepublish = LPObservable.create(new LPWSResponseEmitter<>(this, LPMediaModel.class, LP_ROOM_SERVER_MEDIA_REPUBLISH_BROADCAST));
        }
        return observableOfMediaRepublish;
    }

    @Override
    public void requestUserMore(int page) {
        // The page argument is not forwarded: whatever page is asked for, the engine is queried
        // for all users, so asking for page 1 and asking for page 5 trigger the same query.
        getSAEngine().queryAllUsers();
    }

    @Override
    public void requestNotice() {
        // Only starts the engine's announcement query; this method returns nothing, so any result
        // can reach callers only through a stream.
        getSAEngine().queryAnnouncement();
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearCache() {
        // This is a Flowable rather than an Observable, and it has no observeOn, so it is not
        // switched to the main thread here; the clear-message-only variant below differs only in
        // its key.
        if (observableOfMockClearCache == null) {
            observableOfMockClearCache = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMockClearCacheModel.class, LP_ROOM_SERVER_MOCK_CLEAR_CACHE));
        }
        return observableOfMockClearCache;
    }

    @Override
    public Flowable<LPMockClearCacheModel> getObservableOfMockClearMessageOnly() {
        if (observableOfMockClearMessageOnly == null) {
            observableOfMockClearMessageOnly = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMockClearCacheModel.class, LP_ROOM_SERVER_MOCK_CLEAR_MESSAGE_ONLY));
        }
        return observableOfMockClearMessageOnly;
    }

    @Override
    public void requestShapeAll(String pageId, int reqId) {
        // Both the page id and the request id go to the engine unchanged, unlike requestUserMore,
        // which drops its argument.
        getSAEngine().queryShapes(pageId, reqId);
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastCache() {
        if (observableOfBroadcastCache == null) {
            // observeOn is applied once, at creation, so the cached instance already delivers
            // broadcast cache items on the Android main thread to every subscriber that later
            // obtains it.
            observableOfBroadcastCache = LPFlowable
                    .create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, LP_ROOM_SERVER_BROADCAST_CACHE_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfBroadcastCache;
    }

    @Override
    public Flowable<LPJsonModel> getObservableOfBroadcastReceive() {
        if (observableOfBroadcastReceive == null) {
            // Built the same way as the broadcast cache stream but keyed on broadcast_receive, so
            // the two broadcast keys feed separate cached streams.
            observableOfBroadcastReceive = LPFlowable
                    .create(new LPWSResponseEmitterFlowable<>(this, LPJsonModel.class, LP_ROOM_SERVER_BROADCAST_RECEIVE))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfBroadcastReceive;
    }

    @Override
    public Flowable<List<LPResRoomDocListModel>> getObservableOfDocList() {
        if (observableOfDocList == null) {
            // Keyed on doc_list, one of the receive-only keys; items are switched to the Android
            // main thread before subscribers see them.
            observableOfDocList = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomDocListModel.class, LP_ROOM_SERVER_MOCK_DOC_LIST))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfDocList;
    }

    @Override
    public Flowable<List<LPResRoomShapeListModel>> getObservableOfShapeList() {
        if (observableOfShapeList == null) {
            observableOfShapeList = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomShapeListModel.class, LP_ROOM_SERVER_MOCK_SHAPE_LIST))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfShapeList;
    }

    @Override
    public Flowable<List<LPResRoomUserListModel>> getObservableOfUserList() {
        if (observableOfUserList == null) {
            observableOfUserList = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPResRoomUserListModel.class, LP_ROOM_SERVER_MOCK_USER_LIST))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfUserList;
    }

    @Override
    public Flowable<List<LPMessageModel>> getObservableOfMessageList() {
        if (observableOfMessageList == null) {
            // The four list getters follow one pattern and differ only in key and model class;
            // another list stream would need its own key, field and getter built the same way to
            // keep the caching behaviour.
            observableOfMessageList = LPFlowable.create(new LPWSResponseEmitterFlowable<>(this, LPMessageModel.class, LP_ROOM_SERVER_MOCK_MESSAGE_LIST))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfMessageList;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNoticeChange() {
        if (observableOfNoticeChange == null) {
            // notice_change and notice_res are separate keys with separate cached streams, so a
            // subscriber to one sees none of the events sent under the other.
            observableOfNoticeChange = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, LP_ROOM_SERVER_NOTICE_CHANGE_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfNoticeChange;
    }

    @Override
    public Observable<LPResRoomNoticeModel> getObservableOfNotice() {
        if (observableOfNotice == null) {
            // Main-thread delivery applies to both notice streams, unlike the media streams above.
            observableOfNotice = LPObservable.create(new LPWSResponseEmitter<>(this, LPResRoomNoticeModel.class, LP_ROOM_SERVER_NOTICE_RES))
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observableOfNotice;
    }

}
