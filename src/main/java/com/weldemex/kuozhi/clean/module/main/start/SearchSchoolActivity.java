/*
 * Turns a school code's url into a school switch. SchoolChangeHandler fetches the url through
 * SchoolApi and parses the body as SchoolLogin, a user result with a site. It then saves that
 * site, points the app's host and domain at it, keeps any login and relaunches the app from its
 * launcher entry.
 */
package com.weldemex.kuozhi.clean.module.main.start;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.clean.api.SchoolApi;
import com.weldemex.kuozhi.clean.bean.School;
import com.weldemex.kuozhi.clean.bean.UserResult;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.io.IOException;

import okhttp3.ResponseBody;
import utils.GsonUtils;
import utils.ToastUtils;

public class SearchSchoolActivity extends AppCompatActivity {

    /**
     * Switches the app to the school of a school code: its url answers with the school's site
     * (and, for a login code, the login it gives). That school becomes the app's host and default
     * school, the login is kept, and the app starts anew there.
     */
    public static class SchoolChangeHandler {
        private final AppCompatActivity mActivity;

        public SchoolChangeHandler(AppCompatActivity activity) {
            mActivity = activity;
        }

        public void change(String url) {
            HttpUtils.getInstance().createApi(SchoolApi.class)
                    .parse(url)
                    .compose(RxUtils.switch2Main())
                    .subscribe(new SubscriberProcessor<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody body) {
                            try {
                                // The body is read as text and parsed here; an IOException from
                                // the read goes to the subscriber's error handling instead.
                                change(GsonUtils.parseJson(body.string(), SchoolLogin.class));
                            } catch (IOException e) {
                                onError(e);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            ToastUtils.showShort(msg);
                        }
                    });
        }

        private void change(SchoolLogin login) {
            // The school, host and domain change before any user info is saved and before the
            // relaunch, so the new start runs against the new school.
            AppSchoolUtils.saveDefaultSchool(mActivity, login.site);
            WeldemexApp.app.host = login.site.url;
            WeldemexApp.app.domain = login.site.getDomain();
            // A reply without a user leaves the stored login info as it was.
            if (login.user != null) {
                ApiTokenUtils.saveUserInfo(mActivity, login);
            }
            Intent start = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
            // NEW_TASK with CLEAR_TASK drops the current back stack, so the app starts anew at its
            // launcher activity.
            mActivity.startActivity(start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            mActivity.finish();
        }
    }

    /**
     * The reply to a school code url: the UserResult fields (a login, when the code gives one)
     * plus the school's site.
     */
    static class SchoolLogin extends UserResult {
        School site;
    }
}
