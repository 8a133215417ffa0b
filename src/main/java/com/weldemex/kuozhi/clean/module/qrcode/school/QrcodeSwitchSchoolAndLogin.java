/*
 * Handles URLs carrying the token-login marker, making the same school-change call as the
 * site-only variant.
 */
package com.weldemex.kuozhi.clean.module.qrcode.school;

import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.clean.module.main.start.SearchSchoolActivity;

public class QrcodeSwitchSchoolAndLogin extends QrcodeSchoolBase {

    public QrcodeSwitchSchoolAndLogin(String url) {
        super(url);
    }

    @Override
    public void execute(AppCompatActivity activity) {
        SearchSchoolActivity.SchoolChangeHandler schoolChangeHandler = new SearchSchoolActivity.SchoolChangeHandler(activity);
        // The version parameter is joined with '&', so mUrl is expected to already hold a query
        // string.
        schoolChangeHandler.change(mUrl + "&version=2");
    }
}
