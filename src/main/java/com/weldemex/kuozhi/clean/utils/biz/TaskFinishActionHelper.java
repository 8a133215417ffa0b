/*
 * Implements TaskFinishHelper.ActionListener with empty bodies for all four callbacks, so doing,
 * finish, error and finish-dialog events pass without effect.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import com.weldemex.kuozhi.clean.bean.TaskEvent;

public class TaskFinishActionHelper implements TaskFinishHelper.ActionListener {

    @Override
    public void onDoing(TaskEvent event) {

    }

    @Override
    public void onFinish(TaskEvent event) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onShowFinishDialog(TaskEvent event) {

    }
}
