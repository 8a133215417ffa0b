/*
 * Opens a chat screen with a user. It fetches that user's profile asynchronously, copies the name,
 * id and avatar into the caller's bundle, then launches the chat plugin with that bundle, or shows
 * the request error as a short toast.
 */
package com.weldemex.kuozhi.clean.plugin.appview;

import android.app.Activity;
import android.os.Bundle;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.User;
import com.weldemex.kuozhi.clean.biz.service.user.UserService;
import com.weldemex.kuozhi.clean.biz.service.user.UserServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.core.CoreEngine;

import utils.ToastUtils;

public class CourseConsultAction {

    private Activity mActivity;
    private UserService mUserService = new UserServiceImpl();

    public CourseConsultAction(Activity activity) {
        this.mActivity = activity;
    }

    public void invoke(final Bundle bundle) {
        // userId arrives as a string; a missing or non-numeric value throws NumberFormatException
        // before any request is made.
        int userId = Integer.parseInt(bundle.getString("userId"));
        mUserService.getUserInfo(userId).subscribe(new SubscriberProcessor<User>() {
            @Override
            public void onNext(User user) {
                // A null profile ends here silently, so no chat opens and no toast appears.
                if (user == null) {
                    return;
                }

                // Writes into the caller's own bundle object, so same-named keys are overwritten
                // and the changes remain on it after launch.
                bundle.putString("from_name", user.nickname);
                bundle.putInt("from_id", user.id);
                bundle.putString("head_image_url", user.getAvatar());
                CoreEngine.create(mActivity.getBaseContext()).
                        runNormalPluginWithBundle("ImChatActivity", mActivity, bundle);
            }

            @Override
            public void onError(ErrorResult.Error error) {
                ToastUtils.showShort(error.message);
            }
        });
    }
}
