/*
 * A Dialog whose content is the dialog_load layout. The message view is looked up once in the
 * constructor, so setMessage and setTextVisible work right after create, whether or not the dialog
 * is showing.
 */
package com.weldemex.kuozhi.v3.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.weldemex.kuozhi.R;

/**
 * A spinner with a message while something loads; back cancels it.
 */
public class LoadDialog extends Dialog {
    private final TextView mMessage;

    private LoadDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_load);
        mMessage = findViewById(R.id.tv_load_message);
    }

    public static LoadDialog create(Context context) {
        return new LoadDialog(context);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setTextVisible(int visibility) {
        mMessage.setVisibility(visibility);
    }
}
