/*
 * Alert dialog on ESAlertDialog whose title, message and button texts arrive as fragment arguments
 * and whose layout is dialog_upgrade_fragment. Its setters return UpgradeDialog so they can be
 * chained.
 */
package com.weldemex.kuozhi.clean.widget.dialog;

import android.os.Bundle;

import com.weldemex.kuozhi.R;

public class UpgradeDialog extends ESAlertDialog {

    /**
     * The texts are stored in the argument Bundle through setArguments, so they are restored if
     * the fragment is recreated.
     */
    public static UpgradeDialog newInstance(String title, String message, String positiveMessageId, String negativeMessageId) {
        Bundle bundle = new Bundle();
        UpgradeDialog dialog = new UpgradeDialog();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positive_message_id", positiveMessageId);
        bundle.putString("negative_message_id", negativeMessageId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public UpgradeDialog setConfirmListener(DialogButtonClickListener dialogButtonClickListener) {
        super.setConfirmListener(dialogButtonClickListener);
        return this;
    }

    @Override
    public UpgradeDialog setCancelListener(DialogButtonClickListener dialogButtonClickListener) {
        super.setCancelListener(dialogButtonClickListener);
        return this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_upgrade_fragment;
    }
}
