/*
 * Screen where the user types an eight-character redeem code and submits it. The Apply button and
 * the keyboard Done action both check the text locally; when it matches, they show a loading
 * dialog and hand the trimmed code to the presenter. The presenter answers through showResult or
 * showCodeError, and both of those dismiss the dialog. Every edit resets the error styling and
 * switches the clear icon and the Apply background between the empty and non-empty states.
 */
package com.weldemex.kuozhi.clean.module.plugin.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.ProductResult;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import utils.RegexUtils;

public class RedeemCodeActivity extends ToolbarBaseActivity<RedeemCodeContract.Presenter>
        implements RedeemCodeContract.View {
    public static final int CODE_LENGTH = 8;

    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_apply)
    TextView tvApply;
    @BindView(R.id.tv_code_error)
    TextView tvCodeError;
    @BindView(R.id.iv_clear_code)
    ImageView ivClearCode;
    private LoadDialog mLoadingDialog;

    /**
     * Set in init; the presenter keeps this activity as its view, so the two hold references to
     * each other.
     */
    RedeemCodeContract.Presenter mPresenter;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, RedeemCodeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before ButterKnife.bind, and bind must fill etCode
        // and tvApply before init subscribes to them.
        setContentView(R.layout.activity_redeem_code);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        mPresenter = new RedeemCodePresenter(this);
        mLoadingDialog = LoadDialog.create(this);
        setDividingLineVisible(View.GONE);
        // throttleFirst passes the first tap and drops further taps for two seconds, so a double
        // tap sends only one request.
        RxView.clicks(tvApply)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new SubscriberProcessor<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        // Validation runs on the raw text, and any text that passes has no spaces,
                        // so the trim below leaves a valid code unchanged.
                        if (isRedeemCodeMatch(etCode.getText().toString())) {
                            mLoadingDialog.show();
                            mPresenter.applyRedeemCode(etCode.getText().toString().trim());
                        } else {
                            showCodeError("8位数字、英文字母组成");
                        }
                    }
                });
        // editorActions emits the IME action id. Only IME_ACTION_DONE submits, and other actions
        // are ignored.
        RxTextView.editorActions(etCode)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new SubscriberProcessor<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        if (integer == EditorInfo.IME_ACTION_DONE) {
                            if (isRedeemCodeMatch(etCode.getText().toString())) {
                                mLoadingDialog.show();
                                mPresenter.applyRedeemCode(etCode.getText().toString().trim());
                            } else {
                                showCodeError("8位数字、英文字母组成");
                            }
                        }
                    }
                });
    }

    @Override
    public void showResult(List<ProductResult.Product> products) {
        mLoadingDialog.dismiss();
        // A null or empty list only dismisses the dialog and shows nothing. Only the first product
        // is used for both the message and the navigation.
        if (products != null && products.size() > 0) {
            etCode.setBackgroundResource(R.drawable.et_redeem_code_bg_normal);
            tvCodeError.setVisibility(View.GONE);
            ESAlertDialog.newInstance(null,
                    String.format("兑换成功\n恭喜您获得《%s》课程", products.get(0).getCourse().displayedTitle + ""),
                    "去学习",null)
                    .setConfirmListener(view -> {
                        ProductResult.Product product = products.get(0);
                        // Only a course target opens CourseProjectActivity; any other target type
                        // just posts the event and closes this screen.
                        if ("course".equals(product.getTargetType())){
                            CourseProjectActivity.launch(RedeemCodeActivity.this,product.getTargetId());
                        }
                        // Posted as sticky, so a subscriber that registers after this screen
                        // closes still receives the event.
                        EventBus.getDefault().postSticky(new MessageEvent<>(32));
                        view.dismiss();
                        // finish runs after the launch, so pressing Back from the course does not
                        // return to the redeem screen.
                        finish();
                    }).show(getSupportFragmentManager(), "code");
        }
    }

    @Override
    public void showCodeError(String msg) {
        etCode.setBackgroundResource(R.drawable.et_redeem_code_bg_error);
        tvCodeError.setVisibility(View.VISIBLE);
        tvCodeError.setText(msg);
        // The error text colour stays in place until the next edit, when onTextChanged restores
        // the normal colour.
        etCode.setTextColor(getResources().getColor(R.color.secondary_color));
        mLoadingDialog.dismiss();
    }

    @OnClick(R.id.iv_clear_code)
    public void OnClick(View view) {
        // Clearing the text fires onTextChanged, which hides this icon and resets the Apply
        // background and the error state.
        etCode.setText("");
    }

    @OnTextChanged(R.id.et_code)
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.length() > 0) {
            ivClearCode.setVisibility(View.VISIBLE);
            tvApply.setBackgroundResource(R.color.primary_color);
        } else {
            ivClearCode.setVisibility(View.GONE);
            tvApply.setBackgroundResource(R.color.secondary2_font_color);
        }
        // The error state is reset on every edit, so a shown error disappears as soon as the user
        // types.
        etCode.setBackgroundResource(R.drawable.et_redeem_code_bg_normal);
        tvCodeError.setVisibility(View.GONE);
        etCode.setTextColor(getResources().getColor(R.color.primary_font_color));
        // The error appears early only at exactly eight characters: "abcd-123" is shown as an
        // error at once, while "abc" gets no message until it is submitted.
        if (charSequence.length() == CODE_LENGTH && !isRedeemCodeMatch(charSequence.toString())) {
            showCodeError("8位数字、英文字母组成");
        }
    }

    /**
     * The code must be exactly eight ASCII letters or digits: "AB12cd34" passes, while "AB12-d34"
     * or seven characters fail. A non-empty match list counts as a match.
     */
    public boolean isRedeemCodeMatch(String str) {
        return RegexUtils.getMatches("^[a-z0-9A-Z]{8}$", str).size() > 0;
    }

}
