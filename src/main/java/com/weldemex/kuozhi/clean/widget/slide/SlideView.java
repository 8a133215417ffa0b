package com.weldemex.kuozhi.clean.widget.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The slider of the captcha: its progress moves the puzzle piece; its touches end the move.
 */
public class SlideView extends AppCompatSeekBar {

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        setOnSeekBarChangeListener(listener);
    }

    public void setSeekBarTouchListener(OnTouchListener listener) {
        setOnTouchListener(listener);
    }
}
