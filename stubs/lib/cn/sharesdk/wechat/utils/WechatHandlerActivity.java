/*
 * Stand-in for ShareSDK's WeChat callback screen (not served): WeChat starts it with a request,
 * here the extras command_type (GET_MESSAGE: WeChat asks the app for a message; SHOW_MESSAGE:
 * WeChat shows the app's message) and ext_info (the app's data in it). It hands the message to
 * the subclass and closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    public static final String COMMAND_TYPE = "command_type";
    public static final String EXT_INFO = "ext_info";
    public static final int GET_MESSAGE = 3;
    public static final int SHOW_MESSAGE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        WXMediaMessage message = new WXMediaMessage();
        if (intent.hasExtra(EXT_INFO)) {
            WXAppExtendObject object = new WXAppExtendObject();
            object.extInfo = intent.getStringExtra(EXT_INFO);
            message.mediaObject = object;
        }
        int command = intent.getIntExtra(COMMAND_TYPE, 0);
        if (command == GET_MESSAGE) {
            onGetMessageFromWXReq(message);
        } else if (command == SHOW_MESSAGE) {
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
