/*
 * Keeps a bounded, ordered pool of chat messages fed by the room server and republishes the whole
 * pool after each change. Each incoming batch is parsed with one shared parser, appended, trimmed
 * from the oldest end to the configured size, then emitted. A clear-cache signal from either the
 * global view model or the room server empties the pool and emits it. The constructor creates the
 * subject and parser before subscribing, and destroy completes the subject and disposes both
 * subscriptions.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.LPMessageModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPChatMessageParser;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.ChatVM;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

public class LPChatViewModel extends LPBaseViewModel implements ChatVM {

    private static final int DEFAULT_MESSAGE_POOL_SIZE = 500;
    /**
     * Upper bound on pool length, enforced only when trimMessagePool runs after the next batch
     * arrives.
     */
    private int mMessagePoolSize = DEFAULT_MESSAGE_POOL_SIZE;
    private ArrayList<IMessageModel> mMessagePool = new ArrayList<>();

    public LPChatViewModel(LPSDKContext context) {
        super(context);
        // Must run before subscribeObservers, because both subscriptions push into
        // publishMessageChanged and the message one uses messageParser.
        initObservables();
        subscribeObservers();
    }

    private PublishSubject<List<IMessageModel>> publishMessageChanged;
    private Disposable subscriptionofMessageList;
    private Disposable subscriptMockClearCache;
    private LPChatMessageParser messageParser;

    private void initObservables() {
        publishMessageChanged = PublishSubject.create();
        messageParser = new LPChatMessageParser();
    }

    private void subscribeObservers() {
        subscriptionofMessageList = getLPSDKContext().getRoomServer().getObservableOfMessageList()
                .subscribe(messages -> {
                    for (LPMessageModel messageModel : messages) {
                        // Private-chat messages skip parsing but are still added to the pool with
                        // the rest of the batch below.
                        if (messageModel.isPrivateChat()){
                            continue;
                        }
                        messageModel.parse(messageParser);
                    }
                    mMessagePool.addAll(messages);
                    trimMessagePool();
                    // Emits the live pool list itself, so subscribers see later appends, trims and
                    // clears through the same reference.
                    publishMessageChanged.onNext(mMessagePool);
                });

        // Merges two clear triggers, and LATEST keeps only the newest pending signal from the
        // global subject when downstream lags. The clear runs on the Android main thread, while
        // the message subscription above has no observeOn.
        subscriptMockClearCache = getLPSDKContext().getGlobalVM().getPublishSubjectMockClearCache()
                .toFlowable(BackpressureStrategy.LATEST)
                .mergeWith(getLPSDKContext().getRoomServer().getObservableOfMockClearMessageOnly())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(iMockClearCacheModel -> {
                    mMessagePool.clear();
                    publishMessageChanged.onNext(mMessagePool);
                });
    }

    private void unSubscribeObservers() {
        publishMessageChanged.onComplete();
        LPRxUtils.dispose(subscriptionofMessageList);
        LPRxUtils.dispose(subscriptMockClearCache);
    }

    @Override
    public void setMessagePoolSize(int poolSize) {
        // Clamps to the range 100 to 1000: 50 becomes 100, 5000 becomes 1000 and 300 stays 300.
        // The pool is not trimmed here, so a smaller size takes effect with the next incoming
        // batch.
        mMessagePoolSize = Math.max(100, Math.min(poolSize, 1000));
    }

    @Override
    public int getMessageCount() {
        return mMessagePool.size();
    }

    @Override
    public IMessageModel getMessage(int position) {
        // Out-of-range positions, negative ones included, return null instead of throwing.
        if (position >= 0 && position < mMessagePool.size()) {
            return mMessagePool.get(position);
        } else {
            return null;
        }
    }

    @Override
    public Observable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return publishMessageChanged;
    }

    @Override
    public void setExpressions(List<LPExpressionModel> expressions) {
        if (messageParser != null) {
            messageParser.setExpressions(expressions);
        }
    }

    @Override
    public void destroy() {
        // Completes the subject first, so subscribers get onComplete and no further pool updates.
        unSubscribeObservers();
        mMessagePool.clear();
    }

    /**
     * 减少消息池消息，由于消息有序，移除前序一部分消息
     */
    private boolean trimMessagePool() {
        if (mMessagePool.size() <= mMessagePoolSize) {
            return false;
        }
        // Removes from index 0 because the oldest messages come first. For example, a limit of 500
        // with 530 messages removes 30 and keeps the newest 500. The return value tells whether
        // anything was removed.
        int removeCount = mMessagePool.size() - mMessagePoolSize;
        while (removeCount > 0) {
            mMessagePool.remove(0);
            removeCount--;
        }
        return true;
    }
}
