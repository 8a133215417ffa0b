package com.weldemex.kuozhi.clean.module.main.news.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.clean.bean.push.RedirectBody;
import com.weldemex.kuozhi.clean.module.main.news.im.fragment.FriendSelectFragment;

/**
 * Sends a shared item (extra "body", a RedirectBody) to a friend, or through the group button to a
 * group (FriendSelectFragment); it ends once the item is sent.
 */
public class FriendSelectActivity extends AppCompatActivity {

    public static Intent newIntent(Context context, RedirectBody body) {
        return new Intent(context, FriendSelectActivity.class).putExtra("body", body);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            FriendSelectFragment friends = new FriendSelectFragment();
            friends.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, friends).commit();
        }
    }
}
