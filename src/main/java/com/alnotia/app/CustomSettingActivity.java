/*
 * Settings screen that keeps the inherited setup but turns off the scan button once base creation
 * has finished.
 */
package com.alnotia.app;

import android.os.Bundle;

import com.weldemex.kuozhi.clean.module.main.mine.setting.SettingActivity;

public class CustomSettingActivity extends SettingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置不显示扫码按钮
        setScanVisible(false);
    }
}
