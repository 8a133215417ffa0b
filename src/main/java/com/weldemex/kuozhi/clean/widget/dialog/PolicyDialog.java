/*
 * Builds a privacy-policy alert on ESAlertDialog with a fixed title and fixed button texts.
 * onViewCreated then replaces the message view's text with two string resources joined together.
 * The last four characters of the first resource become a green link with no underline, which
 * opens the "PrivacyPolicyActivity" plugin through CoreEngine. The listener setters return
 * PolicyDialog, so calls can be chained after newInstance.
 */
package com.weldemex.kuozhi.clean.widget.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.v3.core.CoreEngine;

public class PolicyDialog extends ESAlertDialog {

    public static PolicyDialog newInstance() {
        Bundle bundle = new Bundle();
        PolicyDialog dialog = new PolicyDialog();
        bundle.putString("title", "隐私政策");
        // The message is left blank here because onViewCreated writes the real text into mMessage.
        bundle.putString("message", "");
        bundle.putString("positive_message_id", "同意");
        bundle.putString("negative_message_id", "退出");
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#03c777"));
        // This part must be at least four characters long; otherwise the span start would be
        // negative and setSpan would throw.
        spannableString.append(getString(R.string.policy_content_part1));
        // the last four characters of the first part open the privacy policy
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                CoreEngine.create(getContext()).runNormalPlugin("PrivacyPolicyActivity", getActivity(), null);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Because super is not called, the default link colour and underline are skipped,
                // and the colour comes from the separate ForegroundColorSpan.
                ds.setUnderlineText(false);
            }
        }, spannableString.length() - 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan, spannableString.length() - 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appended after the spans are set; with SPAN_EXCLUSIVE_EXCLUSIVE, those spans do not
        // extend over this text.
        spannableString.append(getString(R.string.policy_content_part2));
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpan.
        mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        mMessage.setText(spannableString);
    }

    @Override
    public PolicyDialog setConfirmListener(DialogButtonClickListener dialogButtonClickListener) {
        super.setConfirmListener(dialogButtonClickListener);
        return this;
    }

    @Override
    public PolicyDialog setCancelListener(DialogButtonClickListener dialogButtonClickListener) {
        super.setCancelListener(dialogButtonClickListener);
        return this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.policy_upgrade_fragment;
    }
}
