package com.weldemex.kuozhi.clean.module.user;

import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.weldemex.kuozhi.R;

/**
 * What the account screens share: the wait before an SMS code can be sent again, and the switch
 * that shows or hides the password.
 */
public class AccountViews {
    /** Seconds between two SMS codes to one number. */
    public static final int SMS_INTERVAL = 60;

    /**
     * Starts the wait after a code was sent: sendView stays disabled while timeView counts down.
     */
    public static void countDown(TextView timeView, View sendView) {
        sendView.setEnabled(false);
        CountDownTimer timer = new CountDownTimer(SMS_INTERVAL * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeView.setText(timeView.getContext().getString(R.string.sms_resend_wait, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                timeView.setText("");
                sendView.setEnabled(true);
            }
        };
        timeView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                timer.cancel();
                v.removeOnAttachStateChangeListener(this);
            }
        });
        timer.start();
    }

    /**
     * Checked shows the password, unchecked hides it.
     */
    public static void switchPassword(CompoundButton switcher, EditText password) {
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        switcher.setOnCheckedChangeListener((button, checked) -> {
            password.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            password.setSelection(password.length());
        });
    }
}
