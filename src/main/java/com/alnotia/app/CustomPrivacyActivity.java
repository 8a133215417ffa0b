/*
 * Privacy policy page that overrides initWebviewUrl, so its web view is given the URL returned by
 * getCustomUrl.
 */
package com.alnotia.app;

import com.weldemex.kuozhi.clean.module.main.mine.setting.PrivacyPolicyActivity;

public class CustomPrivacyActivity extends PrivacyPolicyActivity {
    /**
     * 获取隐私政策url
     *
     * @return 用于webview加载的
     */
    @Override
    protected String initWebviewUrl() {
        // 设置用户自定义隐私政策url
        return getCustomUrl();
    }
}
