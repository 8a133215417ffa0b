/*
 * Connects DocListVM's document-list and page-index streams to the fragment listener. start
 * subscribes to both and delivers on the main thread; stop disposes both and destroy only calls
 * stop. An emission is dropped while the listener is null.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.PPTVM;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LPPPTViewModel extends LPBaseViewModel implements PPTVM {

    private DocListVM mDocListViewModel;
    private Disposable docListSubscription, pageChangeSubscription;
    private LPPPTFragmentInterface mListener;

    public LPPPTViewModel(LPPPTFragmentInterface listener, LPSDKContext lpSDKContext, DocListVM docListVM) {
        super(lpSDKContext);

        this.mDocListViewModel = docListVM;
        this.mListener = listener;
    }


    @Override
    public void start() {
        // Holds up to 1000 items waiting for the main thread; going past that ends the stream with
        // an error.
        docListSubscription = mDocListViewModel.getObservableOfDocListChanged()
                .onBackpressureBuffer(1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lpResRoomDocListModels -> {
                    if (mListener != null) {
                        mListener.initDocList(lpResRoomDocListModels);
                    }
                });

        pageChangeSubscription = mDocListViewModel.getObservableOfDocPageIndex()
                .onBackpressureBuffer(1000)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aInteger -> {
                    if (mListener != null) {
                        // The maximum page is set only when there is no current user or the user
                        // is neither teacher nor assistant; updatePage runs in every case with
                        // false.
                        if (getLPSDKContext().getCurrentUser() == null || !getLPSDKContext().isTeacherOrAssistant()) {
                            mListener.setMaxPage(aInteger);
                        }
                        mListener.updatePage(aInteger, false);
                    }
                });
    }

    @Override
    public void stop() {
        LPRxUtils.dispose(docListSubscription);
        LPRxUtils.dispose(pageChangeSubscription);
    }

    @Override
    public void destroy() {
        stop();
    }

}
