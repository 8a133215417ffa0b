/*
 * Relays room-server events into local PublishSubjects that other view models subscribe to. The
 * constructor calls subscribeObservers, which creates every subject before it subscribes to the
 * room server's live broadcast, cached broadcast, notice and mock-clear-cache streams. The
 * subjects come first because those subscriptions call onNext on them. Live broadcasts are sorted
 * by their "key": share_desktop and play_media become Boolean emissions, and any other key is
 * passed on only if it is in the white list. onDestroy disposes the four upstream subscriptions
 * and then completes each subject, so existing subscribers receive onComplete and the subjects
 * emit nothing more.
 */
package com.baijiayun.playback.viewmodel.impl;

import android.content.res.Resources;
import android.text.TextUtils;

import com.baijiayun.playback.bean.models.LPJsonModel;
import com.baijiayun.playback.bean.models.LPKVModel;
import com.baijiayun.playback.bean.models.LPSpeakInviteModel;
import com.baijiayun.playback.bean.models.imodels.IAnnouncementModel;
import com.baijiayun.playback.bean.models.roomresponse.LPMockClearCacheModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomNoticeModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPBroadcastWhiteListUtil;
import com.baijiayun.playback.util.LPRxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class LPGlobalViewModel extends LPBaseViewModel {

    /**
     * Re-emits mock-clear-cache events; LPOnlineUsersViewModel and LPShapeViewModel subscribe
     * through getPublishSubjectMockClearCache to reset their own state.
     */
    private PublishSubject<LPMockClearCacheModel> publishSubjectMockClearCache;
    private Disposable mockClearCacheSubscription;


    /**
     * Carries white-listed keys from the cached broadcast stream, kept apart from live broadcasts
     * in publishSubjectForBroadcastRev.
     */
    private PublishSubject<LPKVModel> publishSubjectForBroadcastCacheRev;


    private PublishSubject<LPSpeakInviteModel> publishSubjectOfSpeakInvite;


    private PublishSubject<Boolean> publishSubjectForbidChatSelf;

    private PublishSubject<LPKVModel> publishSubjectForBroadcastRev;

    private PublishSubject<Void> publishSubjectClassStart;

    private PublishSubject<Void> publishSubjectClassSwitch;

    private PublishSubject<Boolean> publishSubjectOfShareDesktop;

    private PublishSubject<Boolean> publishSubjectOfPlayMedia;

    private PublishSubject<Void> publishSubjectClassEnd;


    private PublishSubject<LPResRoomModel> publishSubjectPersonalSeek;


    private Disposable broadcastSubscription;
    private Disposable cacheBroadcastSubscription;


    /**
     * Whether a key passes is decided by List.contains, so it rests on LPKVModel's equals against
     * these entries.
     */
    private List<LPKVModel> whiteList = LPBroadcastWhiteListUtil.getList();

    private PublishSubject<IAnnouncementModel> publishSubjectAnnouncement;

    private Disposable announcementSubscription;

    public LPGlobalViewModel(LPSDKContext lpSDKContext) {
        super(lpSDKContext);
        subscribeObservers();
    }

    /**
     * subscribe observes of the rx observers
     */
    public void subscribeObservers() {
        publishSubjectAnnouncement = PublishSubject.create();
        publishSubjectMockClearCache = PublishSubject.create();
        publishSubjectForbidChatSelf = PublishSubject.create();
        publishSubjectForBroadcastRev = PublishSubject.create();
        publishSubjectForBroadcastCacheRev = PublishSubject.create();
        publishSubjectClassStart = PublishSubject.create();
        publishSubjectClassEnd = PublishSubject.create();
        publishSubjectOfShareDesktop = PublishSubject.create();
        publishSubjectOfPlayMedia = PublishSubject.create();
        publishSubjectOfSpeakInvite = PublishSubject.create();
        publishSubjectClassSwitch = PublishSubject.create();
        publishSubjectPersonalSeek = PublishSubject.create();


        // No scheduler is set, so this consumer runs on whatever thread the room server emits on.
        broadcastSubscription = getLPSDKContext().getRoomServer().getObservableOfBroadcastReceive()
                .subscribe(broadcastJsonModel -> {
                    // The key is read outside the try blocks, so a message without a string key
                    // goes to the error handler given to subscribe, not to a local catch.
                    String key = broadcastJsonModel.data.get("key").getAsString();
                    if ("share_desktop".equals(key)) {
                        try {
                            // Example: a value of {"sharing": true} emits true; a value that is
                            // not an object, or lacks the field, throws, the trace is printed and
                            // nothing is emitted.
                            boolean sharing = broadcastJsonModel.data.get("value").getAsJsonObject()
                                    .get("sharing").getAsBoolean();
                            publishSubjectOfShareDesktop.onNext(sharing);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("play_media".equals(key)) {
                        try {
                            boolean sharing = broadcastJsonModel.data.get("value").getAsJsonObject()
                                    .get("playing").getAsBoolean();
                            publishSubjectOfPlayMedia.onNext(sharing);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // Any other key is wrapped with its raw JSON value and forwarded only
                            // when the white list holds an equal LPKVModel.
                            LPKVModel lpKVModel = new LPKVModel(key, broadcastJsonModel.data.get("value"));
                            if (whiteList.contains(lpKVModel)) {
                                publishSubjectForBroadcastRev.onNext(lpKVModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, Throwable::printStackTrace);

        // Same split as live broadcasts, but with no share_desktop branch, so a cached
        // share_desktop goes through the white-list path; cached play_media feeds the same subject
        // as live play_media.
        cacheBroadcastSubscription =
                getLPSDKContext().getRoomServer().getObservableOfBroadcastCache()
                        .subscribe(new Consumer<LPJsonModel>() {
                            @Override
                            public void accept(LPJsonModel broadcastMessageCacheModel) throws Exception {
                                String key = broadcastMessageCacheModel.data.get("key").getAsString();
                                if ("play_media".equals(key)) {
                                    try {
                                        // An empty string means nothing to replay, so the handler
                                        // returns. An object value makes getAsString throw; that
                                        // is swallowed here and control falls through. Example: ""
                                        // returns at once, while {"playing": false} throws, is
                                        // caught, and then emits false below.
                                        if (TextUtils.isEmpty(broadcastMessageCacheModel.data.get("value").getAsString())) {
                                            return;
                                        }
                                    } catch (Exception e) {

                                    }

                                    try {
                                        boolean sharing = broadcastMessageCacheModel.data.get("value").getAsJsonObject()
                                                .get("playing").getAsBoolean();
                                        publishSubjectOfPlayMedia.onNext(sharing);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        LPKVModel lpKVModel = new LPKVModel(key, broadcastMessageCacheModel.data.get("value"));
                                        if (whiteList.contains(lpKVModel)) {
                                            publishSubjectForBroadcastCacheRev.onNext(lpKVModel);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

        // The notice-change and notice streams are merged into one, subscribed and observed on the
        // io scheduler, so subscribers of publishSubjectAnnouncement receive on an io thread
        // unless they switch.
        announcementSubscription = getLPSDKContext().getRoomServer().getObservableOfNoticeChange()
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfNotice())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<LPResRoomNoticeModel>() {
                    @Override
                    public void accept(LPResRoomNoticeModel announcementModel) throws Exception {
                        publishSubjectAnnouncement.onNext(announcementModel);
                    }
                });

        // onBackpressureBuffer with no argument buffers without bound, so events are held rather
        // than dropped when downstream lags.
        mockClearCacheSubscription = getLPSDKContext().getRoomServer().getObservableOfMockClearCache()
                .onBackpressureBuffer().subscribe(new Consumer<LPMockClearCacheModel>() {
            @Override
            public void accept(LPMockClearCacheModel lpMockClearCacheModel) throws Exception {
                publishSubjectMockClearCache.onNext(lpMockClearCacheModel);
            }
        });
    }


    /**
     * Subscribers that took a subject through the getters before this call receive onComplete from
     * it.
     */
    public void onDestroy() {
        unSubscribeObservers();
    }

    /**
     * unsubscribe the rx Observers
     */
    private void unSubscribeObservers() {
        // Upstream is disposed before the subjects complete, so no handler is left forwarding into
        // a completed subject.
        LPRxUtils.dispose(broadcastSubscription);
        LPRxUtils.dispose(cacheBroadcastSubscription);
        LPRxUtils.dispose(announcementSubscription);
        LPRxUtils.dispose(mockClearCacheSubscription);
        publishSubjectAnnouncement.onComplete();
        publishSubjectMockClearCache.onComplete();
        publishSubjectPersonalSeek.onComplete();
        publishSubjectForbidChatSelf.onComplete();
        publishSubjectForBroadcastRev.onComplete();
        publishSubjectForBroadcastCacheRev.onComplete();
        publishSubjectClassStart.onComplete();
        publishSubjectClassEnd.onComplete();
        publishSubjectOfPlayMedia.onComplete();
        publishSubjectOfShareDesktop.onComplete();
        publishSubjectOfSpeakInvite.onComplete();
        publishSubjectClassSwitch.onComplete();
    }

    private Resources getResources() {
        return getLPSDKContext().getContext().getResources();
    }


    /**
     * Only white-listed keys from live broadcasts; share_desktop and play_media never reach this
     * subject.
     */
    public PublishSubject<LPKVModel> getPublishSubjectForBroadcastRev() {
        return publishSubjectForBroadcastRev;
    }


    /**
     * Emits the playing flag from both live and cached play_media broadcasts.
     */
    public PublishSubject<Boolean> getObservableOfPlayMedia() {
        return publishSubjectOfPlayMedia;
    }


    public PublishSubject<LPMockClearCacheModel> getPublishSubjectMockClearCache() {
        return publishSubjectMockClearCache;
    }
}
