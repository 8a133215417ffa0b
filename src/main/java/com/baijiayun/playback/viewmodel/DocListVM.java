/*
 * The room's documents and the page shown: each can be read now or followed as a Flowable of
 * changes.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.viewmodel.impl.LPDocListViewModel;

import io.reactivex.Flowable;

import java.util.List;

public interface DocListVM {
    Flowable<List<LPDocListViewModel.DocModel>> getObservableOfDocListChanged();

    Flowable<Integer> getObservableOfDocPageIndex();

    List<LPDocListViewModel.DocModel> getDocList();

    int getDocPageIndex();

    void destroy();
}
