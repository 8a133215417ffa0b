/*
 * The chat as a list view reads it: a count, a message per position, and the whole list on each
 * change. The pool size and expressions are set from outside.
 */
package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.bean.models.LPExpressionModel;
import com.baijiayun.playback.bean.models.imodels.IMessageModel;

import io.reactivex.Observable;

import java.util.List;

public interface ChatVM {
    void setMessagePoolSize(int poolSize);

    int getMessageCount();

    IMessageModel getMessage(int position);

    Observable<List<IMessageModel>> getObservableOfNotifyDataChange();

    void setExpressions(List<LPExpressionModel> expressions);

    void destroy();
}
