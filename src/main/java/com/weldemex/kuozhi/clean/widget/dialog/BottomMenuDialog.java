/*
 * Shows a bottom menu of playback-speed choices, reports the tapped speed through its own
 * OnClickListener callback, and then closes. The caller passes the current speed with setSpeed
 * before showing. Both init, run from onCreate, and show recolour the tagged labels in ll_speed:
 * the one whose tag text equals that speed gets the primary colour and the rest get the secondary
 * colour. A tap on the root layout only dismisses the dialog.
 */
package com.weldemex.kuozhi.clean.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldemex.kuozhi.R;

import utils.Utils;

public class BottomMenuDialog extends Dialog implements View.OnClickListener {


    private LinearLayout llSpeed;

    OnClickListener mOnClickListener;


    private TextView tv2Speed, tv15Speed, tv125Speed, tv1Speed, tv075Speed;
    /**
     * Speed to highlight; it stays 0 until setSpeed is called.
     */
    private float mSpeed;
    private LinearLayout parent;

    public BottomMenuDialog(@NonNull Context context) {
        super(context, R.style.PopDialogTheme2);
    }

    public BottomMenuDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom_menu);
        init();

    }

    private void init() {
        tv2Speed = findViewById(R.id.tv_2_speed);
        tv2Speed.setOnClickListener(this);
        tv15Speed = findViewById(R.id.tv_15_speed);
        tv15Speed.setOnClickListener(this);
        tv125Speed = findViewById(R.id.tv_125_speed);
        tv125Speed.setOnClickListener(this);
        tv1Speed = findViewById(R.id.tv_1_speed);
        tv1Speed.setOnClickListener(this);
        tv075Speed = findViewById(R.id.tv_075_speed);
        tv075Speed.setOnClickListener(this);
        llSpeed = findViewById(R.id.ll_speed);

        // The root layout also routes to onClick, where no id branch matches, so a tap on it just
        // dismisses the dialog.
        parent = findViewById(R.id.parent);
        parent.setOnClickListener(this);

        int colorPrimary = Utils.getApp().getResources().getColor(R.color.secondary_font_color);
        int titleColor = Utils.getApp().getResources().getColor(R.color.primary_color);
        for (int i = 0; i < llSpeed.getChildCount(); i++) {
            View child = llSpeed.getChildAt(i);
            if (child instanceof TextView) {
                if (child.getTag() != null) {
                    // Float concatenation yields text such as "1.5" for 1.5f or "2.0" for 2f, so a
                    // tag must hold exactly that form to match; untagged children and
                    // non-TextViews keep their colour.
                    if (child.getTag().equals(mSpeed + "")) {
                        ((TextView)child).setTextColor(titleColor);
                    } else {
                        ((TextView) child).setTextColor(colorPrimary);
                    }
                }
            }
        }
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;

    }

    @Override
    public void show() {
        super.show();

        // llSpeed is null until onCreate has run, and super.show() triggers onCreate on the first
        // show. On later shows this pass reapplies the highlight after setSpeed has changed the
        // value.
        if (llSpeed != null) {
            int colorPrimary = Utils.getApp().getResources().getColor(R.color.secondary_font_color);
            int titleColor = Utils.getApp().getResources().getColor(R.color.primary_color);
            for (int i = 0; i < llSpeed.getChildCount(); i++) {
                View child = llSpeed.getChildAt(i);
                if (child instanceof TextView) {
                    if (child.getTag() != null) {
                        if (child.getTag().equals(mSpeed + "")) {
                            ((TextView) child).setTextColor(titleColor);
                        } else {
                            ((TextView) child).setTextColor(colorPrimary);
                        }
                    }
                }
            }
        }

    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // setOnClickListener must be called before any label is tapped, because mOnClickListener
        // is used here without a null check.
        if (v.getId() == R.id.tv_2_speed) {
            mOnClickListener.onClick(2);
        } else if (v.getId() == R.id.tv_15_speed) {
            mOnClickListener.onClick(1.5f);
        } else if (v.getId() == R.id.tv_125_speed) {
            mOnClickListener.onClick(1.25f);
        } else if (v.getId() == R.id.tv_1_speed) {
            mOnClickListener.onClick(1);
        } else if (v.getId() == R.id.tv_075_speed) {
            mOnClickListener.onClick(0.75f);
        }

        // Runs after every click, including the one on the root layout.
        dismiss();
    }

    public interface OnClickListener {
        void onClick(float speed);
    }
}
