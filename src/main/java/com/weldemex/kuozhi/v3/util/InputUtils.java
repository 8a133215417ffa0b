/*
 * Opens the soft keyboard on a text field.
 */
package com.weldemex.kuozhi.v3.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputUtils {

    /**
     * Focuses the field and opens the keyboard on it.
     */
    public static void showKeyBoard(EditText editText, Context context) {
        // Focus comes first, since showSoftInput acts on the focused view; SHOW_IMPLICIT marks the
        // request as implicit.
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
