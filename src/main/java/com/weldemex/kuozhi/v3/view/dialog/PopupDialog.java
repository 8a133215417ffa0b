/*
 * Holds a title, a message, button texts and the outside-touch setting until show() builds a fresh
 * ESAlertDialog from them. Each show() builds a new one. Each button dismisses that dialog first
 * and then passes OK or CANCEL to the listener, so the listener runs with the dialog already
 * dismissed.
 */
package com.weldemex.kuozhi.v3.view.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;

/**
 * A question with an OK and a cancel button, shown as the app's ESAlertDialog; the listener gets
 * the button pressed (OK or CANCEL).
 */
public class PopupDialog {
    public static final int CANCEL = 1;
    public static final int OK = 2;

    private final Context mContext;
    private final String mTitle;
    private final String mMessage;
    private final PopupClickListener mListener;
    /**
     * Both stay null unless set and are passed to ESAlertDialog as they are.
     */
    private String mOkText;
    private String mCancelText;
    /**
     * True by default; it must be changed before show() to take effect.
     */
    private boolean mCanceledOnTouchOutside = true;

    public interface PopupClickListener {
        void onClick(int button);
    }

    private PopupDialog(Context context, String title, String message, PopupClickListener listener) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        mListener = listener;
    }

    /**
     * context: the screen (a FragmentActivity) that shows it.
     */
    public static PopupDialog createMuilt(Context context, String title, String message, PopupClickListener listener) {
        return new PopupDialog(context, title, message, listener);
    }

    public void setOkText(String text) {
        mOkText = text;
    }

    public void setCancelText(String text) {
        mCancelText = text;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Setters only affect later calls. The context is cast to FragmentActivity only here, so a
     * context of another kind fails when the dialog is shown, not when it is created. The tag
     * passed is always PopupDialog.
     */
    public void show() {
        ESAlertDialog.newInstance(mTitle, mMessage, mOkText, mCancelText)
                .setConfirmListener(dialog -> {
                    dialog.dismiss();
                    mListener.onClick(OK);
                })
                .setCancelListener(dialog -> {
                    dialog.dismiss();
                    mListener.onClick(CANCEL);
                })
                .setCanceledOnTouchOutside(mCanceledOnTouchOutside)
                .show(((FragmentActivity) mContext).getSupportFragmentManager(), "PopupDialog");
    }
}
