package com.weldemex.kuozhi.v3.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.core.CoreEngine;

/**
 * The main screen. A target screen handed on from a cold-start push (extra intent_target) opens
 * over it with the same extras. Its settings entry opens the app's settings.
 */
public class DefaultPageActivity extends AppCompatActivity {
    public static final String INTENT_TARGET = "intent_target";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_page);
        findViewById(R.id.tv_setting).setOnClickListener(v -> CoreEngine.create(this).runNormalPlugin("SettingActivity", this, null));
        Class<?> target = (Class<?>) getIntent().getSerializableExtra(INTENT_TARGET);
        if (target != null) {
            startActivity(new Intent(this, target).putExtras(getIntent().getExtras()));
        }
    }
}
