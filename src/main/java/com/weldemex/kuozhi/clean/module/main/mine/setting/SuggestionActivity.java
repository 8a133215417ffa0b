/*
 * Sends the feedback form to the server and closes the screen on success. onClick sends the back
 * icon to finish and the submit button to submit. submit checks the text, reads the feedback type
 * from the tag of the checked radio button, and posts text, type and trimmed contact with the
 * user's token. The submit button stays disabled while the request runs and comes back only on
 * error, so one tap sends one request.
 */
package com.weldemex.kuozhi.clean.module.main.mine.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.SettingApi;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

/**
 * 意见反馈: the user's feedback, what it is about (the checked fix type) and a way to reach the user
 * go to the school; the screen closes once the school has it.
 */
public class SuggestionActivity extends ToolbarBaseActivity {
    EditText mInfoEdt;
    EditText mContactEdt;
    RadioGroup mFixRadioGroup;
    View mSubmitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        setToolbarTitle(getString(R.string.suggestion));
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.suggestion_submit) {
            submit();
        }
    }

    private void submit() {
        // Trimmed, so text of only spaces counts as empty and shows the empty notice instead of
        // being sent.
        String info = mInfoEdt.getText().toString().trim();
        if (TextUtils.isEmpty(info)) {
            showToast(R.string.suggestion_info_empty);
            return;
        }
        // The type string is the tag set on the checked radio button, not its label.
        String type = (String) findViewById(mFixRadioGroup.getCheckedRadioButtonId()).getTag();
        // Disabled before the request so repeated taps don't send it twice; onError turns it back
        // on.
        mSubmitBtn.setEnabled(false);
        HttpUtils.getInstance().baseOnApi().addTokenHeader(WeldemexApp.app.token).createApi(SettingApi.class)
                .postSuggestion(info, type, mContactEdt.getText().toString().trim())
                .compose(RxUtils.switch2Main())
                .subscribe(new SubscriberProcessor<Boolean>() {
                    @Override
                    public void onNext(Boolean success) {
                        // Success finishes the screen, so the button is never re-enabled on this
                        // path.
                        showToast(R.string.suggestion_success);
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        mSubmitBtn.setEnabled(true);
                        showToast(msg);
                    }
                });
    }
}
