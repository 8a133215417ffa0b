/*
 * Wraps the reply layout and hands its buttons, text and speak label to the screen that owns it.
 * The voice button only swaps which of the text field and the speak label is visible. Recording is
 * driven by the touch listener the owner passes to setAudioOnTouchListener.
 */
package com.weldemex.kuozhi.clean.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldemex.kuozhi.R;

/**
 * A thread's reply bar: text with its send button, a picture or video button, and the voice
 * button that swaps the text for "press and hold to speak".
 */
public class ThreadPostInputView extends LinearLayout {
    private final EditText mText;
    private final TextView mSpeak;

    public ThreadPostInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_thread_post_input, this, true);
        mText = findViewById(R.id.et_input_text);
        mSpeak = findViewById(R.id.tv_input_speak);
        findViewById(R.id.iv_input_voice).setOnClickListener(v -> {
            // If the speak label is hidden, it is shown and the text field hidden; the next tap
            // reverses this.
            boolean speak = mSpeak.getVisibility() != VISIBLE;
            mSpeak.setVisibility(speak ? VISIBLE : GONE);
            mText.setVisibility(speak ? GONE : VISIBLE);
        });
    }

    public TextView getSpeakTextView() {
        return mSpeak;
    }

    /**
     * The touch wrapper below calls this with true on touch down; setting it back to false is left
     * to the caller.
     */
    public void setSpeakViewPressed(boolean pressed) {
        mSpeak.setPressed(pressed);
    }

    public void setOnInputViewClickListener(OnClickListener send, OnClickListener image, OnClickListener video) {
        findViewById(R.id.tv_input_send).setOnClickListener(send);
        findViewById(R.id.iv_input_image).setOnClickListener(image);
        findViewById(R.id.iv_input_video).setOnClickListener(video);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setAudioOnTouchListener(OnTouchListener listener) {
        // The pressed look is set on ACTION_DOWN before the caller's listener runs. The caller's
        // return value decides whether the touch is consumed.
        mSpeak.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setSpeakViewPressed(true);
            }
            return listener.onTouch(v, event);
        });
    }

    public String getTextContent() {
        return mText.getText().toString();
    }

    public void clearText() {
        mText.setText("");
    }
}
