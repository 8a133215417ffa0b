/*
 * Shows one post's HTML content full screen under a fixed toolbar title. A caller starts it
 * through launch, which puts the HTML into the intent. onCreate inflates the layout, binds
 * tvThreadPostMultiText with ButterKnife and only then calls init. init reads the extra, parses it
 * with the custom image getter and tag handler, and sets the result, with image click handling
 * added, on the text view.
 */
package com.weldemex.kuozhi.clean.module.thread.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.utils.html.EduHtml;
import com.weldemex.kuozhi.clean.utils.html.EduImageGetterHandler;
import com.weldemex.kuozhi.clean.utils.html.EduTagHandler;

public class ThreadPostMultiTextActivity extends ToolbarBaseActivity {

    private static final String CONTENT = "content";

    @BindView(R.id.tv_thread_post_multi_text)
    TextView tvThreadPostMultiText;

    String mContent;

    public static void launch(Context context, String content) {
        context.startActivity(new Intent(context, ThreadPostMultiTextActivity.class).putExtra(CONTENT, content));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread_post_multitext);
        // Binding must come before init, because init passes tvThreadPostMultiText to the image
        // getter and sets its text.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mContent = getIntent().getStringExtra(CONTENT);
        setToolbarTitle("回复内容");

        SpannableStringBuilder spannable = (SpannableStringBuilder)
                Html.fromHtml(mContent, new EduImageGetterHandler(mContext, tvThreadPostMultiText), new EduTagHandler());
        tvThreadPostMultiText.setText(EduHtml.addImageClickListener(spannable, tvThreadPostMultiText, mContext));
    }
}
