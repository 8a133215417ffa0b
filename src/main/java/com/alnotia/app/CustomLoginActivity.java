/*
 * Login screen that runs the inherited login setup and then calls setCustomInvisible to adjust it.
 */
package com.alnotia.app;

import android.os.Bundle;

import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;

public class CustomLoginActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCustomInvisible();
    }
}
