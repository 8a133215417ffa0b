/*
 * Reads an account name, asks the server to create a face-compare session for it, and hands the
 * Session to ESFaceDetectActivity along with the host and login token this screen was started
 * with. With a non-empty host, the HttpUtils instance is given host + "/api/" and an Accept header
 * before the API is created. Without a host, the instance is used as it is. An empty account stops
 * with a toast before any request is made.
 */
package com.weldemex.kuozhi.clean.module.user.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.PluginsApi;
import com.weldemex.kuozhi.clean.bean.Session;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.utils.RxUtils;

/**
 * 刷脸登录: the user names the account whose face is compared. The school's server, or for a
 * scanned login code the code's host, opens a face session for it, and the capture starts.
 */
public class InputAccountActivity extends ToolbarBaseActivity {
    /**
     * Extra keys shared by launch and onCreate.
     */
    private static final String HOST = "host";
    private static final String LOGIN_TOKEN = "login_token";

    private String mHost;
    private String mLoginToken;

    /**
     * Host and login token come from a scanned login code; both null for the app's own login.
     */
    public static void launch(Activity activity, String host, String loginToken) {
        activity.startActivity(new Intent(activity, InputAccountActivity.class)
                .putExtra(HOST, host)
                .putExtra(LOGIN_TOKEN, loginToken));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_account);
        setToolbarTitle(getString(R.string.face_login));
        mHost = getIntent().getStringExtra(HOST);
        mLoginToken = getIntent().getStringExtra(LOGIN_TOKEN);
        findViewById(R.id.tv_next).setOnClickListener(v -> createSession());
    }

    private void createSession() {
        String account = ((EditText) findViewById(R.id.et_account)).getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_account_empty);
            return;
        }
        HttpUtils httpUtils = HttpUtils.getInstance();
        // Only a scanned code supplies a host; the calls are made on the same instance that
        // createApi is then called on.
        if (!TextUtils.isEmpty(mHost)) {
            httpUtils.setUrl(mHost + "/api/").addTokenHeader("Accept", "application/vnd.weldemex.v2+json");
        }
        httpUtils.createApi(PluginsApi.class)
                .createSession(account, mLoginToken)
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<Session>() {
                    @Override
                    public void onNext(Session session) {
                        // This screen stays open under the capture, and host and token are passed
                        // on unchanged.
                        ESFaceDetectActivity.launch(InputAccountActivity.this, session, mHost, mLoginToken);
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
    }
}
