/*
 * A DialogFragment that reads its texts from its arguments in onViewCreated. Its flags and
 * listeners are plain fields set through chainable setters. setCanceledOnTouchOutside is read in
 * onCreateDialog and setMessageGravity in onViewCreated, so each takes effect only if called
 * before the dialog is shown. Subclasses can swap the layout through getLayoutResId, as long as
 * the new layout keeps the four view ids looked up here.
 */
package com.weldemex.kuozhi.clean.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.weldemex.kuozhi.R;

/**
 * A message with a confirm button and, where a negative text is given, a cancel button; a title
 * where one is given. The texts travel as arguments ("title", "message", "positive_message_id",
 * "negative_message_id"), the keys its subclasses set too; each button calls its listener, and
 * one without a listener only closes the dialog.
 */
public class ESAlertDialog extends DialogFragment {
    protected TextView mTitle;
    protected TextView mMessage;
    protected TextView mConfirm;
    protected TextView mCancel;
    private DialogButtonClickListener mConfirmListener;
    private DialogButtonClickListener mCancelListener;
    private boolean mCanceledOnTouchOutside = true;
    /**
     * A value of -1 keeps whatever gravity the layout gives the message.
     */
    private int mMessageGravity = -1;

    public interface DialogButtonClickListener {
        void onClick(DialogFragment dialog);
    }

    public static ESAlertDialog newInstance(String title, String message, String positiveText, String negativeText) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        // The "_id" keys hold the button texts themselves, not resource ids.
        bundle.putString("positive_message_id", positiveText);
        bundle.putString("negative_message_id", negativeText);
        ESAlertDialog dialog = new ESAlertDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public int getLayoutResId() {
        return R.layout.dialog_alert;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle = view.findViewById(R.id.tv_dialog_title);
        mMessage = view.findViewById(R.id.tv_dialog_message);
        mConfirm = view.findViewById(R.id.tv_dialog_confirm);
        mCancel = view.findViewById(R.id.tv_dialog_cancel);
        Bundle arguments = getArguments();
        // The title and both buttons go through setText, so a null or empty text hides that view.
        // The message is set directly, so it stays visible even when it is empty.
        setText(mTitle, arguments.getString("title"));
        mMessage.setText(arguments.getString("message"));
        if (mMessageGravity != -1) {
            mMessage.setGravity(mMessageGravity);
        }
        setText(mConfirm, arguments.getString("positive_message_id"));
        setText(mCancel, arguments.getString("negative_message_id"));
        mConfirm.setOnClickListener(v -> onButtonClick(mConfirmListener));
        // When no negative text was given, the cancel view is hidden, so its listener cannot be
        // reached.
        mCancel.setOnClickListener(v -> onButtonClick(mCancelListener));
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * With a listener, the dialog stays open unless the listener dismisses it; without one, the
     * click only dismisses it.
     */
    private void onButtonClick(DialogButtonClickListener listener) {
        if (listener != null) {
            listener.onClick(this);
        } else {
            dismiss();
        }
    }

    public ESAlertDialog setConfirmListener(DialogButtonClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public ESAlertDialog setCancelListener(DialogButtonClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * Passes to DialogFragment.setCancelable, which controls back-press and outside-touch
     * cancelling together.
     */
    public ESAlertDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ESAlertDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public ESAlertDialog setMessageGravity(int gravity) {
        mMessageGravity = gravity;
        return this;
    }
}
