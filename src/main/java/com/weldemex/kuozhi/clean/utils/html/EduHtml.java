/*
 * Walks every ImageSpan in the text and lays a ClickableSpan over the same range, which launches
 * the photo pager with that image's source. The text is changed in place and also returned for
 * chaining.
 */
package com.weldemex.kuozhi.clean.utils.html;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.weldemex.kuozhi.v3.view.photo.ViewPagerActivity;

public class EduHtml {

    /**
     * Each picture of the text opens full screen when tapped.
     */
    public static SpannableStringBuilder addImageClickListener(SpannableStringBuilder text, TextView textView, Context context) {
        // The clickable span covers exactly the image's range, so a tap anywhere on the picture
        // hits it.
        for (ImageSpan image : text.getSpans(0, text.length(), ImageSpan.class)) {
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ViewPagerActivity.launch(context, image.getSource());
                }
            }, text.getSpanStart(image), text.getSpanEnd(image), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A TextView passes taps to ClickableSpans only with LinkMovementMethod set.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return text;
    }
}
