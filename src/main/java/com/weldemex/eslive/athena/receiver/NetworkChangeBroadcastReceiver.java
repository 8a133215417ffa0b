/*
 * Checks the active network on every broadcast it receives and calls the listener only when that
 * network is connected and of mobile type; losing the connection or moving to Wi-Fi calls nothing.
 */
package com.weldemex.eslive.athena.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the live screen when the connection turns to a mobile network, so it can ask before playing on.
 */
public class NetworkChangeBroadcastReceiver extends BroadcastReceiver {

    private MobileConnectListener mListener;

    public NetworkChangeBroadcastReceiver(MobileConnectListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // There is no memory of the last state, so each matching broadcast while on mobile calls
        // the listener again; the listener has to cope with repeats.
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            mListener.invokeMobileNetwork();
        }
    }

    public interface MobileConnectListener {
        void invokeMobileNetwork();
    }
}
