/*
 * Start screen that, when created, asks the school service for an API token for the app host and
 * stores it. Its animation step is replaced by a direct jump to the splash sequence.
 */
package com.alnotia.app;

import android.os.Bundle;
import android.text.TextUtils;

import com.weldemex.kuozhi.clean.bean.Token;
import com.weldemex.kuozhi.clean.biz.service.school.SchoolServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.main.start.StartActivity;
import com.weldemex.kuozhi.clean.utils.ApiTokenUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

public class KuozhiActivity extends StartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindApiToken();
    }

    /**
     * 获取apiToken并保存
     */
    private void bindApiToken() {
        SchoolServiceImpl schoolService = new SchoolServiceImpl();
        schoolService.getToken(WeldemexApp.app.host)
                .subscribe(new SubscriberProcessor<Token>() {
                    @Override
                    public void onNext(Token token) {
                        // A null token or an empty token string is ignored, so saveApiToken is
                        // only called with a non-empty value.
                        if (token == null || TextUtils.isEmpty(token.token)) {
                            return;
                        }
                        ApiTokenUtils.saveApiToken(KuozhiActivity.this, token.token);
                    }
                });
    }


    /**
     * Replaces the inherited start animation with an immediate call to startSplash.
     */
    @Override
    protected void startAnim() {
        startSplash();
    }
}
