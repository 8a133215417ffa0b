package com.weldemex.kuozhi.clean.module.main.news.im;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;

import utils.GlideApp;

/**
 * A chat with one user (plugin "ImChatActivity"; extras from_id, from_name, head_image_url): who it
 * is with, under their name.
 */
public class ImChatActivity extends ToolbarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_chat);
        String name = getIntent().getStringExtra("from_name");
        setToolbarTitle(name);
        ((TextView) findViewById(R.id.tv_chat_name)).setText(getString(R.string.im_chat_with, name));
        GlideApp.with(this).load(getIntent().getStringExtra("head_image_url"))
                .placeholder(R.color.disabled2_hint_color).into((ImageView) findViewById(R.id.iv_chat_avatar));
    }
}
