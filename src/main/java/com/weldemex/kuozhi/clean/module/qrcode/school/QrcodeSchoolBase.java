/*
 * Base for QR school actions: holds the scanned URL that subclasses read in execute.
 */
package com.weldemex.kuozhi.clean.module.qrcode.school;

import androidx.appcompat.app.AppCompatActivity;

public abstract class QrcodeSchoolBase {

    protected String mUrl;

    QrcodeSchoolBase(String url) {
        this.mUrl = url;
    }

    abstract public void execute(AppCompatActivity activity);
}
