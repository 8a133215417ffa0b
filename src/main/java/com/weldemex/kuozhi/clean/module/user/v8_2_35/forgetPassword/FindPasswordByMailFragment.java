/*
 * Takes a new password for the account in the "mail" argument and posts it with that address
 * through UserServiceImpl.bindEmails. Any value that call emits opens a dialog saying a mail was
 * sent, and its confirm button opens login with the address filled in. An error message from the
 * call is shown as a toast.
 */
package com.weldemex.kuozhi.clean.module.user.v8_2_35.forgetPassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.biz.service.user.UserServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseFragment;
import com.weldemex.kuozhi.clean.module.user.AccountViews;
import com.weldemex.kuozhi.clean.module.user.login.LoginActivity;
import com.weldemex.kuozhi.clean.widget.ESClearEditText;
import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;

import java.util.HashMap;

import butterknife.ButterKnife;

/**
 * Forgotten password by mail (school servers older than 8.2.35): the new password goes to the
 * school, which mails the account ("mail") a link that confirms it; then login opens with the
 * mail filled in.
 */
public class FindPasswordByMailFragment extends BaseFragment {
    /**
     * Argument key. newInstance writes it and submit reads it back, so the address lives in the
     * fragment arguments rather than a field.
     */
    private static final String MAIL = "mail";

    TextView tvSubmit;
    ESClearEditText etResetPassword;
    CheckBox cbShowOrHidePassword;

    /**
     * Create the fragment only through this method; submit calls getArguments() without a null
     * check and relies on the bundle set here.
     */
    public static FindPasswordByMailFragment newInstance(String mail) {
        Bundle bundle = new Bundle();
        bundle.putString(MAIL, mail);
        FindPasswordByMailFragment fragment = new FindPasswordByMailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_password_by_mail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        AccountViews.switchPassword(cbShowOrHidePassword, etResetPassword);
        tvSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        // Only the password field is checked here; the address was already checked as an email by
        // the screen that opened this fragment.
        if (TextUtils.isEmpty(etResetPassword.getText())) {
            showToast(R.string.register_confirm_empty);
            return;
        }
        // This is read on each submit, so a second submit posts the same address again with
        // whatever password is typed then.
        String mail = getArguments().getString(MAIL);
        HashMap<String, String> params = new HashMap<>();
        params.put("email", mail);
        params.put("password", etResetPassword.getText().toString());
        // The request body has two entries: "email" is the argument and "password" is the
        // untrimmed field text, so leading or trailing spaces are sent as typed.
        new UserServiceImpl().bindEmails(params).subscribe(new SubscriberProcessor<Boolean>() {
            @Override
            public void onNext(Boolean sent) {
                ESAlertDialog.newInstance(null, getString(R.string.find_password_mail_sent), getString(R.string.confirm), null)
                        .setConfirmListener(dialog -> {
                            dialog.dismiss();
                            // The dialog is dismissed first, then login opens with the same
                            // address that was posted.
                            LoginActivity.launch(getContext(), mail);
                        }).show(getChildFragmentManager(), "ESAlertDialog");
            }

            @Override
            public void onError(String msg) {
                // The failure text that SubscriberProcessor passes on is shown as it is.
                showToast(msg);
            }
        });
    }
}
