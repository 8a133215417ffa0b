/*
 * Drives the live-classroom screen by making REST calls through HttpUtils against mHttpUrl and
 * passing the results to the player activity. Every request except the server-time probe sends the
 * socket token as an Auth-Token header. Each chain is composed with the Navi lifecycle provider
 * built in the constructor, so it is unsubscribed at the matching activity lifecycle event.
 * initEntryParams estimates the server clock from five sampled requests and loads room entry
 * parameters. initRoom, getCourseware and getBlackboardPaths combine or filter responses before
 * calling view methods on the main thread.
 */
package com.weldemex.eslive.athena.presenter;

import com.weldemex.eslive.athena.api.Api;
import com.weldemex.eslive.athena.contract.LiveViewContract;
import com.weldemex.eslive.athena.entity.AthenaLive;
import com.weldemex.eslive.athena.entity.BrushPath;
import com.weldemex.eslive.athena.entity.EntryParams;
import com.weldemex.eslive.athena.entity.LiveMembers;
import com.weldemex.eslive.athena.entity.MediaDocument;
import com.weldemex.eslive.athena.http.HttpUtils;
import com.weldemex.eslive.athena.http.SubscriberProcessor;
import com.weldemex.eslive.athena.ui.AthenaLivePlayerActivity;
import com.weldemex.eslive.athena.util.ServerTimeUtil;
import com.trello.rxlifecycle.LifecycleProvider;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.navi.NaviLifecycle;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class AthenaLivePlayerPresenter implements LiveViewContract.Presenter {

    private AthenaLivePlayerActivity mView;
    private String                  mHttpUrl;
    private String                  mRoomNo;
    private String                  mSocketToken;
    private String                  mRole;
    private String                  mNickname;
    private String                  mAvatar;
    /**
     * Created from the activity in the constructor; every request chain below composes
     * bindToLifecycle from it.
     */
    private LifecycleProvider<ActivityEvent>             mActivityLifeProvider;

    public AthenaLivePlayerPresenter(AthenaLivePlayerActivity view,String httpUrl,String roomNo,String socketToken,String role,String nickname,String avatar) {
        mView = view;
        mHttpUrl = httpUrl;
        mRoomNo = roomNo;
        mSocketToken = socketToken;
        mRole = role;
        mNickname = nickname;
        mAvatar = avatar;
        mActivityLifeProvider = NaviLifecycle.createActivityLifecycleProvider(mView);
    }

    @Override
    public void initEntryParams() {

        // A one-element array lets the anonymous Func1 below advance the shared sample counter,
        // because a captured local must stay effectively final.
        int     index[] = {0};

        // One slot per sample; the length must match repeat(5) below, since the index runs from 0
        // to 4.
        final ServerTimeContainer serverTimeContainer[] = {new ServerTimeContainer(),new ServerTimeContainer()
                ,new ServerTimeContainer(),new ServerTimeContainer(),new ServerTimeContainer()};
        // Timestamps the first request here; each later slot gets its start time from the previous
        // response.
        serverTimeContainer[index[0]].setCallBeforeTime(System.currentTimeMillis());

        // Holds the best sample so far; its intervalTime starts at 0, which compare treats as
        // empty, so the first sample always wins.
        final ServerTimeContainer minServerTimeContainer = new ServerTimeContainer();

        // Sample the server time several times, correcting each sample by half the round trip,
        // and keep the sample with the shortest round trip.
        getServerTime().repeat(5).flatMap(new Func1<Long, Observable<ServerTimeContainer>>() {
            @Override
            public Observable<ServerTimeContainer> call(Long aLong) {
                long currentTime = System.currentTimeMillis();
                // Adds half the round trip to the server time: sent at 1000 ms, server says 5000,
                // reply at 1100 ms gives interval 100 and server time 5050.
                serverTimeContainer[index[0]].setServerTime(aLong+(currentTime-serverTimeContainer[index[0]].getCallBeforeTime())/2);
                serverTimeContainer[index[0]].setIntervalTime(currentTime-serverTimeContainer[index[0]].getCallBeforeTime());

                // repeat resubscribes only after the previous request completes, so this reply
                // time doubles as the next sample's start time; the guard stops at the fifth and
                // last slot.
                if(index[0]<4) {
                    serverTimeContainer[index[0] + 1].setCallBeforeTime(currentTime);
                }
                // The post-increment hands out the current slot and moves the counter on for the
                // next emission.
                return Observable.just(serverTimeContainer[index[0]++]);
            }
        }).compose(mActivityLifeProvider.<ServerTimeContainer>bindToLifecycle())
                .subscribe(new SubscriberProcessor<ServerTimeContainer>() {
            @Override
            public void onNext(ServerTimeContainer serverTimeContainer) {
                // True when the new sample has a shorter round trip, e.g. best 120 ms against new
                // 80 ms; an equal interval keeps the older sample.
                if(minServerTimeContainer.compare(serverTimeContainer)) {
                    minServerTimeContainer.setIntervalTime(serverTimeContainer.getIntervalTime());
                    minServerTimeContainer.setServerTime(serverTimeContainer.getServerTime());
                    // Runs again whenever a better sample arrives, so ServerTimeUtil may be
                    // initialised up to five times with tighter estimates.
                    ServerTimeUtil.init(minServerTimeContainer.getServerTime());
                }
            }
        });

        // Runs alongside the time sampling above; the two chains share no state.
        HttpUtils.getInstance().baseOnLiveApi(mHttpUrl).addHeader("Auth-Token",mSocketToken).createApi(Api.class)
                .getLiveRoomParams(mRoomNo,mRole,mNickname,mAvatar).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(mActivityLifeProvider.<EntryParams>bindToLifecycle())
                .subscribe(new SubscriberProcessor<EntryParams>() {
                    @Override
                    public void onNext(EntryParams entryParams) {
                        mView.initModules(entryParams);
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }
                } );
    }

    @Override
    public void retrieveMqttToken() {
        // Sends the same entry-parameters request as initEntryParams but without clock sampling;
        // modules are rebuilt before the view is told the retrieval succeeded.
        HttpUtils.getInstance().baseOnLiveApi(mHttpUrl).addHeader("Auth-Token",mSocketToken).createApi(Api.class)
                .getLiveRoomParams(mRoomNo,mRole,mNickname,mAvatar).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(mActivityLifeProvider.<EntryParams>bindToLifecycle())
                .subscribe(new SubscriberProcessor<EntryParams>() {
                    @Override
                    public void onNext(EntryParams entryParams) {
                        mView.initModules(entryParams);
                        mView.showRetrieveSuccess();
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                    }
                } );
    }

    @Override
    public void initRoom(String liveCode) {
        // combineLatest emits once both requests have produced a value, so if each emits once this
        // yields a single emission. Both sources are moved to the main thread, so the combiner's
        // view call runs there, and members reach the view before the class status in onNext.
        Observable.combineLatest(getLiveRoomStatus(liveCode).observeOn(AndroidSchedulers.mainThread()),
                getLiveMembers(liveCode).observeOn(AndroidSchedulers.mainThread()),
                new Func2<AthenaLive, LiveMembers, AthenaLive>() {
                    @Override
                    public AthenaLive call(AthenaLive athenaLive, LiveMembers liveMembers) {
                        mView.initLiveMembers(liveMembers);
                        return athenaLive;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(mActivityLifeProvider.<AthenaLive>bindToLifecycle())
                .subscribe(new SubscriberProcessor<AthenaLive>() {
            @Override
            public void onNext(AthenaLive athenaLive) {
                mView.initClassStatus(athenaLive);
            }
        });
    }

    /**
     * Unlike the other requests this one sends no Auth-Token header; replies arrive on the main
     * thread, where the sampling flatMap reads the clock.
     */
    private Observable<Long> getServerTime() {
        return HttpUtils.getInstance().baseOnLiveApi(mHttpUrl).createApi(Api.class)
                .getServerTime().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    private Observable<AthenaLive> getLiveRoomStatus(String liveCode) {
        return HttpUtils.getInstance().baseOnLiveApi(mHttpUrl).addHeader("Auth-Token",mSocketToken)
                .createApi(Api.class).getLiveRoomStatus(liveCode);
    }

    private Observable<LiveMembers> getLiveMembers(String liveCode) {
        return HttpUtils.getInstance().baseOnLiveApi(mHttpUrl).addHeader("Auth-Token",mSocketToken)
                .createApi(Api.class).getLiveRoomMembers(liveCode);
    }

    @Override
    public void getCourseware(String roomNo, String mediaId) {
        // zip waits until both the media document and its brush paths have arrived, then pairs
        // them so the view draws the courseware in one call.
        Observable.zip(HttpUtils.getInstance().baseOnLiveApi(mHttpUrl).addHeader("Auth-Token",mSocketToken)
                .createApi(Api.class).getMedia(roomNo,mediaId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(mActivityLifeProvider.<MediaDocument>bindToLifecycle())
        ,HttpUtils.getInstance().baseOnLiveApi(mHttpUrl).addHeader("Auth-Token",mSocketToken)
                .createApi(Api.class).getCoursewarePaths(roomNo,mediaId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(mActivityLifeProvider.<List<BrushPath>>bindToLifecycle())
                ,new Func2<MediaDocument, List<BrushPath>, Boolean>() {
                    @Override
                    public Boolean call(MediaDocument mediaDocument, List<BrushPath> brushPaths) {
                        mView.showCourseware(mediaDocument,brushPaths);
                        // The Boolean result is unused; the empty subscriber below only starts
                        // both requests.
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(mActivityLifeProvider.<Boolean>bindToLifecycle())
                .subscribe(new SubscriberProcessor<Boolean>(){});
    }

    @Override
    public void getBlackboardPaths(String roomNo) {
        // Flattens the path list, keeps only entries whose op is "bb.draw" and gathers them again
        // with toList, which emits once the source completes; an empty or fully filtered response
        // yields an empty list.
        HttpUtils.getInstance().baseOnLiveApi(mHttpUrl).addHeader("Auth-Token",mSocketToken)
                .createApi(Api.class).getBlackboardPaths(roomNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<BrushPath>, Observable<BrushPath>>() {
                    @Override
                    public Observable<BrushPath> call(List<BrushPath> brushPaths) {
                        return Observable.from(brushPaths);
                    }
                }).filter(new Func1<BrushPath, Boolean>() {
            @Override
            public Boolean call(BrushPath brushPath) {
                // Putting the literal first avoids a NullPointerException when an entry has no op.
                return "bb.draw".equals(brushPath.getOp());
            }
        }).toList().compose(mActivityLifeProvider.<List<BrushPath>>bindToLifecycle())
                .subscribe(new SubscriberProcessor<List<BrushPath>>() {
            @Override
            public void onNext(List<BrushPath> brushPaths) {
                mView.showBlackboardPath(brushPaths);
            }
        });
    }

    /**
     * Mutable record for one clock sample: request start time, round-trip interval and server time
     * corrected by half that interval.
     */
    public static class ServerTimeContainer {
        private long intervalTime;
        private long serverTime;
        private long callBeforeTime;
        private long currentTime;

        public long getCallBeforeTime() {
            return callBeforeTime;
        }

        public void setCallBeforeTime(long callBeforeTime) {
            this.callBeforeTime = callBeforeTime;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public void setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
        }

        public long getIntervalTime() {
            return intervalTime;
        }

        public void setIntervalTime(long intervalTime) {
            this.intervalTime = intervalTime;
        }

        public long getServerTime() {
            return serverTime;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }


        /**
         * True when this container holds no sample yet (intervalTime 0) or when the given sample's
         * round trip is strictly shorter than the stored one.
         */
        public boolean compare(ServerTimeContainer serverTimeContainer) {
            if(intervalTime == 0) {
                return true;
            }
            return intervalTime > serverTimeContainer.getIntervalTime();
        }
    }

}
