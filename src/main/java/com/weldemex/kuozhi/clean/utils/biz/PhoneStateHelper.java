/*
 * Relays the device's call-state changes to a caller-supplied callback. register builds a
 * PhoneStateListener that maps the ringing, idle and off-hook states to onRinging, onIdle and
 * onDialing, then subscribes it for call-state events; unregister turns those events off for the
 * stored listener.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneStateHelper {

    private Context mContext;
    private PhoneStateActionListener mPhoneStateActionListener;
    private PhoneStateListener mPhoneStateListener;

    public PhoneStateHelper(Context context, PhoneStateActionListener listener) {
        mContext = context;
        mPhoneStateActionListener = listener;
    }

    /**
     * Each call replaces mPhoneStateListener with a new instance, and unregister detaches only the
     * stored one, so each register should be paired with one unregister.
     */
    public void register() {
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // A null callback makes the listener do nothing, and any other state value is
                // ignored.
                if (mPhoneStateActionListener != null) {
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        mPhoneStateActionListener.onRinging();
                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        mPhoneStateActionListener.onIdle();
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        mPhoneStateActionListener.onDialing();
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Expects register to have run first, since it reuses the listener stored there; LISTEN_NONE
     * stops that listener's call-state callbacks.
     */
    public void unregister() {
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public interface PhoneStateActionListener {
        void onRinging();

        void onIdle();

        void onDialing();
    }
}
