package com.weldemex.eslive.athena.util;

/**
 * The live classroom's name for the app's alert dialog: same texts, buttons and listeners.
 */
public class ESAlertDialog extends com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog {

    public static ESAlertDialog newInstance(String title, String message, String confirm, String cancel) {
        ESAlertDialog dialog = new ESAlertDialog();
        dialog.setArguments(com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog
                .newInstance(title, message, confirm, cancel).getArguments());
        return dialog;
    }
}
