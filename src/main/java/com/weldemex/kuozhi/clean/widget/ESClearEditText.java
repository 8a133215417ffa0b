/*
 * Keeps the clear icon in the end compound-drawable slot, re-deciding after every text change
 * whether it shows. onTouchEvent then checks where a finger lifts to decide whether the field is
 * cleared.
 */
package com.weldemex.kuozhi.clean.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a clear button at its end while it holds text; a tap on it empties the field.
 */
public class ESClearEditText extends AppCompatEditText {
    private final Drawable mClear;

    public ESClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sized to a square the height of the text. These bounds are set once and serve both for
        // drawing and as the width of the tap area.
        mClear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, context.getTheme());
        mClear.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including the setText("") from a tap on the icon, shows or hides
                // it.
                updateClearButton();
            }
        });
        // Text given in the layout is set by super before this watcher exists, so the icon's first
        // state is set here.
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        // In the relative drawables array, index 2 is the end slot; the start, top and bottom
        // drawables are kept as they were.
        setCompoundDrawablesRelative(drawables[0], drawables[1], length() > 0 ? mClear : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lift inside the icon's strip counts. In left-to-right layouts that strip sits
        // just inside the right padding; for example, with width 600, right padding 20 and a
        // 40-pixel icon, x from 540 up clears the field. In right-to-left layouts the strip is at
        // the left padding instead. Returning true keeps the tap from reaching super.
        if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
                && (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? event.getX() <= getPaddingLeft() + mClear.getBounds().width()
                : event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width())) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
