/*
 * Exposes the document page list and current page index as observable state, filled from
 * room-server document messages. Each batch is reduced to its pending additions and its last page
 * change, which are handed to LPDocHandler in that order. The handler's thread then writes the two
 * LPKVOSubjects that this class creates and shares with it.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPKVOSubject;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.viewmodel.DocListVM;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LPDocListViewModel extends LPBaseViewModel implements DocListVM {

    private Disposable docListSubscription;
    private LPDocHandler mDocHandler;

    private LPKVOSubject<List<DocModel>> mDocList = new LPKVOSubject<>(new ArrayList<>());//当前文档列表
    private LPKVOSubject<Integer> docPageIndex = new LPKVOSubject<>(0);//当前文档索引位置
    private LPResRoomDocListModel lastPageChangeModel = null;//最后一次翻页数据

    public LPDocListViewModel(LPSDKContext context) {
        super(context);
        // Passes both subjects in, so the handler's updates are what the getters and observables
        // below return.
        mDocHandler = new LPDocHandler(context, mDocList, docPageIndex);
        initDocObservables();
    }

    public static class DocModel {
        public String docId;
        public String url;
        public String number;
        public String name;
        /**
         * page is the position in the flat list; index is the page within its document.
         */
        public int page;
        public int index;
        public int width;
        public int height;
        public String pptUrl;
    }

    @Override
    public Flowable<List<DocModel>> getObservableOfDocListChanged() {
        return mDocList.newObservableOfParameterChanged();
    }

    @Override
    public Flowable<Integer> getObservableOfDocPageIndex() {
        return docPageIndex.newObservableOfParameterChanged();
    }

    @Override
    public List<DocModel> getDocList() {
        return mDocList.getParameter();
    }

    @Override
    public int getDocPageIndex() {
        // Clamps a negative stored index such as -1 to 0.
        return Math.max(0, docPageIndex.getParameter());
    }

    @Override
    public void destroy() {
        // Stops the handler thread as well as the room-server subscription.
        mDocHandler.destroy();
        LPRxUtils.dispose(docListSubscription);
    }

    private void initDocObservables() {
        docListSubscription = getLPSDKContext().getRoomServer().getObservableOfDocList()
                .subscribe(models -> {
                    // Collects this batch only, because earlier batches were already queued with
                    // the handler.
                    List<LPResRoomDocListModel> docListModels = Collections.synchronizedList(new ArrayList<>());
                    LPResRoomDocListModel lastPageChange = null;

                    for (LPResRoomDocListModel model : models) {
                        switch (model.messageType) {
                            case "doc_add":
                                docListModels.add(model);
                                break;
                            case "doc_all_res":
                                // A full-list response discards the additions seen earlier in the
                                // same batch.
                                docListModels.clear();
                                docListModels.add(model);
                                break;
                            case "doc_del":
                                // A deletion only cancels a matching addition from this batch and
                                // is not sent to the handler. The break right after remove leaves
                                // the loop before the iterator is used again.
                                for (LPResRoomDocListModel inModel : docListModels) {
                                    if (inModel.doc.id.equals(model.docId)) {
                                        docListModels.remove(inModel);
                                        break;
                                    }
                                }
                                break;
                            case "page_change":
                                // Only the last page change of the batch is kept.
                                lastPageChange = model;
                                break;
                        }
                    }
                    // Additions are queued before the page change so the target page exists when
                    // the handler searches for it. For example, add A, add B, delete A, then two
                    // page changes on B queue add B and the second page change.
                    if (docListModels.size() > 0) {
                        mDocHandler.sendMessageDocAdd(docListModels);
                    }
                    if (lastPageChange != null) {
                        mDocHandler.sendMessagePageChanged(lastPageChange);
                    }
                });
    }

}
