/*
 * Applies document-list changes on one background thread, so the flat page list and the current
 * page index are rebuilt off the caller's thread. The send methods wrap each change in a Message
 * and enqueue it. The inner thread takes messages in FIFO order, rebuilds a copy of the page list
 * and publishes it to the shared mDocList and mDocPageIndex subjects, which the owning view model
 * created and reads. Each document expands into one DocModel per page: page is its position in the
 * flat list and index is its page within its own document. The thread starts in the constructor
 * and stops when destroy interrupts it.
 */
package com.baijiayun.playback.viewmodel.impl;

import com.baijiayun.playback.bean.models.LPDocumentModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocDelModel;
import com.baijiayun.playback.bean.models.roomresponse.LPResRoomDocListModel;
import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.util.LPKVOSubject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

class LPDocHandler {

    private InnerThread mInnerThread;
    /**
     * Unbounded deque, so offer does not reject a message, and take blocks the worker until one
     * arrives.
     */
    private LinkedBlockingDeque<Message> mMessagesQueue = new LinkedBlockingDeque<>();

    public LPDocHandler(LPSDKContext context, LPKVOSubject<List<LPDocListViewModel.DocModel>> mDocList, LPKVOSubject<Integer> mDocPageIndex) {
        this.mDocList = mDocList;
        this.mDocPageIndex = mDocPageIndex;
        // Starts the worker at once, so messages sent right after construction are processed.
        start();
    }

    public void sendMessageDocClear() {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_CLEAR;
        // Handled by publishing an empty list; the page index is left unchanged.
        mMessagesQueue.offer(message);
    }

    /**
     * Only the field that matches what is filled in, and the worker reads only that one.
     */
    private final static class Message {
        int what;//消息类型
        LPResRoomDocListModel docAll;
        List<LPResRoomDocListModel> docAddList;
        List<LPResRoomDocDelModel> docDelList;
        LPResRoomDocListModel docListModel;
    }

    public void sendMessageDocAdd(List<LPResRoomDocListModel> models) {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_ADD;
        // Copies the caller's list so later changes to it do not alter the queued message.
        message.docAddList = new ArrayList<>(models);
        mMessagesQueue.offer(message);
    }

    public void sendMessageDocDel(List<LPResRoomDocDelModel> models) {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_DEL;
        message.docDelList = new ArrayList<>(models);
        mMessagesQueue.offer(message);
    }

    public void sendMessageDocAll(LPResRoomDocListModel model) {
        Message message = new Message();
        message.what = InnerThread.WHAT_DOC_ALL;
        message.docAll = model;
        mMessagesQueue.offer(message);
    }

    public void sendMessagePageChanged(LPResRoomDocListModel model) {
        Message message = new Message();
        message.what = InnerThread.WHAT_PAGE_CHANGE;
        message.docListModel = model;
        mMessagesQueue.offer(message);
    }

    /**
     * Shared with the owning view model; the worker thread writes them, and the view model reads
     * and observes them.
     */
    private LPKVOSubject<List<LPDocListViewModel.DocModel>> mDocList;
    private LPKVOSubject<Integer> mDocPageIndex;

    private class InnerThread extends Thread {
        static final int WHAT_DOC_CLEAR = 0;
        static final int WHAT_DOC_ADD = 1;
        static final int WHAT_DOC_DEL = 2;
        static final int WHAT_DOC_ALL = 3;
        static final int WHAT_PAGE_CHANGE = 4;
        static final int WHAT_DOC_LIST = 5;

        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    // Blocks until a message arrives. An interrupt during the wait throws
                    // InterruptedException, which ends the loop below.
                    Message message = mMessagesQueue.take();
                    if (message == null) {
                        continue;
                    }
                    int what = message.what;
                    // A what value with no case here falls through and the message is dropped.
                    switch (what) {
                        case WHAT_DOC_CLEAR:
                            mDocList.setParameter(new ArrayList<LPDocListViewModel.DocModel>());
                            break;
                        case WHAT_DOC_ADD:
                            handleDocAdd(message.docAddList);
                            break;
                        case WHAT_DOC_DEL:
                            handleDocDel(message.docDelList);
                            break;
                        case WHAT_DOC_ALL:
                            handleDocAll(message.docAll);
                            break;
                        case WHAT_PAGE_CHANGE:
                            handlePageChange(message.docListModel);
                            break;
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        private final void handleDocAdd(List<LPResRoomDocListModel> models) {
            // Works on a copy of the published list and publishes it once at the end, so observers
            // get one update per batch.
            List<LPDocListViewModel.DocModel> docModels = new ArrayList<>(mDocList.getParameter());
            for (LPResRoomDocListModel model : models) {
                // A full-list response inside an add batch rebuilds the list through handleDocAll,
                // which publishes it. The copy is then reloaded so the adds that follow append
                // after it.
                if (model.messageType.equals("doc_all_res")) {
                    handleDocAll(model);
                    docModels.clear();
                    docModels.addAll(mDocList.getParameter());
                    continue;
                }
                LPDocumentModel.LPDocPageInfoModel pageInfoModel = model.doc.pageInfoModel;
                if (pageInfoModel != null) {//服务端有下发pageInfoModel的情况下
                    if (model.doc.pageInfoModel.isDoc) {
                        // Paged documents get one entry per page with generated URLs. With
                        // totalPages 3 the URLs end in _1.png, _2.png and _3.png at index 0 to 2,
                        // and if the list already held 4 entries their page values are 4, 5 and 6.
                        for (int pageIndex = 0; pageIndex < model.doc.pageInfoModel.totalPages; pageIndex++) {
                            LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                            docModel.docId = model.doc.id;
                            docModel.page = docModels.size();
                            docModel.index = pageIndex;
                            docModel.name = model.doc.name;
                            docModel.width = model.doc.pageInfoModel.width;
                            docModel.height = model.doc.pageInfoModel.height;
                            docModel.pptUrl = model.doc.pptUrl;
                            docModel.url = model.doc.pageInfoModel.urlPrefix + "_" + (pageIndex + 1) + ".png";
                            docModel.url = docUrlWithModelAndScreen(docModel);
                            docModels.add(docModel);
                        }
                    } else {
                        // Other documents become a single entry at index 0 that uses the page-info
                        // URL directly.
                        LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                        docModel.docId = model.doc.id;
                        docModel.page = docModels.size();
                        docModel.index = 0;
                        docModel.name = model.doc.name;
                        docModel.number = model.doc.number;
                        docModel.pptUrl = model.doc.pptUrl;
                        docModel.url = model.doc.pageInfoModel.url;
                        docModel.width = model.doc.pageInfoModel.width;
                        docModel.height = model.doc.pageInfoModel.height;
                        docModel.url = docUrlWithModelAndScreen(docModel);
                        docModels.add(docModel);
                    }
                } else if (model.doc.pageList != null && model.doc.pageList.length > 0) {//服务端有下发pages对象的情况下
                    // Without page info, each element of the pages array becomes an entry with its
                    // own size and URL.
                    for (int pageIndex = 0; pageIndex < model.doc.pageList.length; pageIndex++) {
                        LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                        docModel.docId = model.doc.id;
                        docModel.number = model.doc.number;
                        docModel.name = model.doc.name;
                        docModel.page = docModels.size();
                        docModel.index = pageIndex;
                        docModel.height = model.doc.pageList[pageIndex].height;
                        docModel.width = model.doc.pageList[pageIndex].width;
                        docModel.pptUrl = model.doc.pptUrl;
                        docModel.url = model.doc.pageList[pageIndex].url;
                        docModel.url = docUrlWithModelAndScreen(docModel);
                        docModels.add(docModel);
                    }
                } else {
                    // Stops at the first model that has neither page info nor pages. Later models
                    // in this batch are not added, but the entries built so far are still
                    // published.
                    break;
                }
            }
            mDocList.setParameter(docModels);
        }

        private final void handleDocDel(List<LPResRoomDocDelModel> docDels) {
            List<LPDocListViewModel.DocModel> docModels = new ArrayList<>(mDocList.getParameter());
            // With no entries there is nothing to delete, and nothing is published.
            if (docModels.size() == 0) {
                return;
            }
            for (LPResRoomDocDelModel docDel : docDels) {
                // Remembers the current page's entry so its new position can be found after
                // removal.
                LPDocListViewModel.DocModel docModel = docModels.get(mDocPageIndex.getParameter());
                boolean isCurrentDocDel = false;
                Iterator<LPDocListViewModel.DocModel> iterator = docModels.iterator();
                while (iterator.hasNext()) {
                    LPDocListViewModel.DocModel model = iterator.next();
                    if (docModel.docId.equals(docDel.docId)) {
                        isCurrentDocDel = true;
                    }
                    if (model.docId.equals(docDel.docId)) {
                        // Removes every page of the deleted document.
                        iterator.remove();
                    }
                }
                // If the current page belonged to the deleted document, the index resets to 0;
                // otherwise it follows the same entry. For example, the list A0, A1, B0 with index
                // 2 and A deleted leaves B0 at index 0.
                if (isCurrentDocDel) {
                    mDocPageIndex.setParameter(0);
                } else {
                    mDocPageIndex.setParameter(docModels.indexOf(docModel));
                }
                // Renumbers page so it again equals each entry's position in the flat list.
                for (int position = 0; position < docModels.size(); position++) {
                    docModels.get(position).page = position;
                }
            }
            // The page index was already set inside the loop, before this list is published.
            mDocList.setParameter(docModels);
        }

        private final void handleDocAll(LPResRoomDocListModel model) {
            // Builds a new list from scratch instead of editing the current one.
            List<LPDocListViewModel.DocModel> docModels = new ArrayList<>();
            // A null model or docList returns without publishing and keeps the current list.
            if (model == null || model.docList == null) {
                return;
            }
            // Counts the entries added so far, the same as docModels.size(), so it is the flat
            // position of the entry being built.
            int pageIndex = 0;
            for (int docPosition = 0; docPosition < model.docList.size(); docPosition++) {
                LPDocumentModel doc = model.docList.get(docPosition);
                if (doc.pageInfoModel.isDoc) {
                    for (int docPagePosition = 0; docPagePosition < doc.pageInfoModel.totalPages; docPagePosition++) {
                        LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                        docModel.docId = doc.id;
                        docModel.page = docModels.size();
                        docModel.index = docPagePosition;
                        docModel.name = doc.name;
                        docModel.number = doc.number;
                        docModel.width = doc.pageInfoModel.width;
                        docModel.height = doc.pageInfoModel.height;
                        docModel.pptUrl = doc.pptUrl;
                        docModel.url = doc.pageInfoModel.urlPrefix + "_" + (docPagePosition + 1) + ".png";
                        docModel.url = docUrlWithModelAndScreen(docModel);
                        // Marks the entry matching the response's docId and page as the current
                        // page. If no entry matches, the index keeps its old value.
                        if (docModel.docId.equals(model.docId) && docModel.index == model.page) {
                            mDocPageIndex.setParameter(pageIndex);
                        }
                        pageIndex++;
                        docModels.add(docModel);
                    }
                } else {
                    LPDocListViewModel.DocModel docModel = new LPDocListViewModel.DocModel();
                    docModel.docId = doc.id;
                    docModel.page = docModels.size();
                    docModel.index = 0;
                    docModel.name = doc.name;
                    docModel.number = doc.number;
                    docModel.url = doc.pageInfoModel.url;
                    docModel.width = doc.pageInfoModel.width;
                    docModel.height = doc.pageInfoModel.height;
                    docModel.pptUrl = doc.pptUrl;
                    docModel.url = docUrlWithModelAndScreen(docModel);
                    if (docModel.docId.equals(model.docId) && docModel.index == model.page) {
                        mDocPageIndex.setParameter(pageIndex);
                    }
                    pageIndex++;
                    docModels.add(docModel);
                }
            }
            mDocList.setParameter(docModels);
        }

        private void handlePageChange(LPResRoomDocListModel model) {
            // Reads the published list without copying, since it only searches it.
            List<LPDocListViewModel.DocModel> docModels = mDocList.getParameter();
            for (int position = 0; position < docModels.size(); position++) {
                LPDocListViewModel.DocModel docModel = docModels.get(position);
                // Selects the first entry of the same document whose in-document index equals the
                // requested page. With no match, the index is unchanged.
                if (model.docId.equals(docModel.docId) && model.page == docModel.index) {
                    mDocPageIndex.setParameter(position);
                    break;
                }
            }
        }

        private String docUrlWithModelAndScreen(LPDocListViewModel.DocModel model) {
            // Returns the URL unchanged; each built entry passes through here after its URL is
            // set.
            return model.url;
        }
    }

    private void start() {
        // Interrupts a worker that was already started before replacing it, so the old one stops
        // after its current message.
        if (mInnerThread != null && mInnerThread.getState() != Thread.State.NEW) {
            mInnerThread.interrupt();
        }
        mInnerThread = new InnerThread();
        mInnerThread.start();
    }

    public void destroy() {
        // Interrupting ends the worker loop, and messages still queued are not processed.
        if (mInnerThread != null) {
            mInnerThread.interrupt();
        }
    }
}
