/*
 * Routes the text decoded from a scanned QR code to the right action once CaptureActivity reports
 * a result. handleDecode picks the branch: login-token codes open account entry, non-web text is
 * shown in a web view, and web links are checked against a keyword list. Links that pass go to a
 * school handler, to a school switch plus a server parse, or to a plain server parse. Both parse
 * paths send the URL to SchoolApi on an IO thread and handle the body on the main thread. The
 * shared app domain decides whether the scan belongs to the current school.
 */
package com.weldemex.kuozhi.clean.module.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.api.SchoolApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.qrcode.learn.QrcodeBase;
import com.weldemex.kuozhi.clean.module.qrcode.learn.QrcodeScanFactory;
import com.weldemex.kuozhi.clean.module.qrcode.school.QrcodeScanSchoolFactory;
import com.weldemex.kuozhi.clean.module.qrcode.school.QrcodeSchoolBase;
import com.weldemex.kuozhi.clean.module.qrcode.school.QrcodeSwitchSchool;
import com.weldemex.kuozhi.clean.module.user.face.InputAccountActivity;
import com.weldemex.kuozhi.clean.module.webview.WebViewDataActivity;
import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;
import com.weldemex.kuozhi.v3.WeldemexApp;
import com.google.zxing.Result;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import utils.StringUtils;
import utils.ToastUtils;

public class QrSearchActivity extends CaptureActivity {

    /**
     * Taken from the application singleton at construction; its domain is compared with the
     * scanned host.
     */
    private WeldemexApp app;

    public QrSearchActivity() {
        this.app = WeldemexApp.app;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        final String result = rawResult.getText();
        // An empty payload only shows a toast, and the scanner screen stays open.
        if (TextUtils.isEmpty(result)) {
            ToastUtils.show(mContext, getString(R.string.scan_nothing));
        } else {
            // When the parsed parameters hold a loginToken, the payload is treated as a login code
            // whatever its scheme, and its host and loginToken values go to account entry.
            Map<String, String> reg = StringUtils.getUrlParams(result);
            if (null != reg && reg.size() > 0 && reg.get("loginToken") != null) {
                InputAccountActivity.launch(this, reg.get("host"), reg.get("loginToken"));
            } else {
                // Only http and https payloads reach the server paths; any other text goes to the
                // web view in the else branch below.
                if (result.startsWith("http://") || result.startsWith("https://")) {
                    // A web link without any known keyword gets a dialog whose confirm button also
                    // closes the scanner.
                    if (!isAvailableQrcode(result)) {
                        ESAlertDialog.newInstance(null, getString(R.string.qrcode_not_support),
                                getString(R.string.confirm), null)
                                .setConfirmListener(dialogFragment -> {
                                    dialogFragment.dismiss();
                                    finish();
                                })
                                .show(getSupportFragmentManager(), "not_support");
                    } else {
                        // School codes are tried first with their own factory; null means the URL
                        // is not one of those and goes on to the learning paths.
                        QrcodeSchoolBase qrcodeSchoolBase = QrcodeScanSchoolFactory.create(result);
                        if (qrcodeSchoolBase != null) {
                            qrcodeSchoolBase.execute(this);
                        } else {
                            // An empty domain means no school is chosen yet, so the scan both
                            // selects the school and parses the code.
                            if (TextUtils.isEmpty(app.domain)) {
                                doSchoolAndLearnResult(result);
                            } else {
                                // A host other than the current domain asks the user first:
                                // switching runs the same path as a fresh choice, and declining
                                // closes the scanner.
                                if (isDifferentSchool(result)) {
                                    ESAlertDialog.newInstance(null,
                                            getString(R.string.switch_school_hint),
                                            getString(R.string.switch_school_btn),
                                            getString(R.string.not_switch_school_yet_btn))
                                            .setConfirmListener(dialogFragment -> {
                                                dialogFragment.dismiss();
                                                doSchoolAndLearnResult(result);
                                            })
                                            .setCancelListener(dialogFragment -> {
                                                dialogFragment.dismiss();
                                                finish();
                                            })
                                            .show(getSupportFragmentManager(), "ESAlertDialog");
                                } else {
                                    // Same school, so only the learning code needs parsing.
                                    doLearnResult(result);
                                }
                            }
                        }
                    }
                } else {
                    showDataInWebView(result);
                }
            }
        }
    }

    /**
     * Parses the code on the server and also switches to the scanned school; every failure shows a
     * toast and closes the scanner, while the success path leaves it open.
     */
    private void doSchoolAndLearnResult(String qrcodeUrl) {
        HttpUtils.getInstance().createApi(SchoolApi.class)
                .parse(qrcodeUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            // string() reads the whole body; a read failure lands in the
                            // IOException handler and is reported as an unsupported code.
                            String response = responseBody.string();
                            // Only this exact body text counts as expired, compared as written
                            // here.
                            if ("qrcode_exipred".equals(response)) {
                                ToastUtils.showShort(getString(R.string.qrcode_expired));
                                finish();
                                return;
                            }
                            URL url = null;
                            try {
                                // A malformed URL cannot yield a scheme and host, so the scan
                                // ends.
                                url = new URL(qrcodeUrl);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                                finish();
                                return;
                            }
                            new QrcodeSwitchSchool(url.getProtocol() + "://" + url.getHost() + "/mapi_v2/School/loginSchoolWithSite?v=1")
                                    .execute(QrSearchActivity.this);
                            // Sticky posting keeps the parse response, tagged with code 30,
                            // available to subscribers that register after this point.
                            EventBus.getDefault().postSticky(new MessageEvent<>(response, 30));
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(getString(R.string.qrcode_not_support));
                            finish();
                        }
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.showShort(error.message);
                        finish();
                    }
                });
    }

    /**
     * Parses a code for the school already in use and hands the response text, not the scanned
     * URL, to QrcodeScanFactory.
     */
    private void doLearnResult(String qrcodeUrl) {
        HttpUtils.getInstance().createApi(SchoolApi.class)
                .parse(qrcodeUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String response = body.string();
                            if ("qrcode_exipred".equals(response)){
                                ToastUtils.showShort(getString(R.string.qrcode_expired));
                            } else {
                                // The factory matches keywords in the response; null means no
                                // learning type fits.
                                QrcodeBase qrcodeBase = QrcodeScanFactory.create(response);
                                if (qrcodeBase == null) {
                                    ToastUtils.showShort(getString(R.string.qrcode_not_support));
                                } else {
                                    qrcodeBase.execute(QrSearchActivity.this);
                                }
                            }
                            // finish runs after an expired toast, an unsupported toast or a
                            // started handler alike, right after execute returns.
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastUtils.showShort(getString(R.string.qrcode_not_support));
                            finish();
                        }
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        ToastUtils.showShort(error.message);
                        finish();
                    }
                });
    }

    private boolean isAvailableQrcode(String qrcodeUrl) {
        String[] keys = new String[]{"mapi_v2", "course", "classroom", "qrcode/parse"};
        boolean isAvailable = false;
        for (String key : keys) {
            if (qrcodeUrl.contains(key)) {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    private boolean isDifferentSchool(String qrcodeUrl){
        boolean isDifferent = false;
        URL url = null;
        try {
            url = new URL(qrcodeUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        if (!url.getHost().equals(app.domain)){
            isDifferent = true;
        }
        return isDifferent;
    }

    /**
     * Shows the raw payload under the scan result title; the scanner itself is not finished here.
     */
    private void showDataInWebView(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("content", result);
        bundle.putString("title", getString(R.string.scan_result));
        Intent intent = new Intent(mContext, WebViewDataActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
