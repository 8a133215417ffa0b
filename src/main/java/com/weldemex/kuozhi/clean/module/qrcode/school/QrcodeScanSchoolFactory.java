/*
 * Maps a scanned QR URL to a school-switch action by substring match, or returns null if neither
 * marker matches, so callers must check.
 */
package com.weldemex.kuozhi.clean.module.qrcode.school;

public class QrcodeScanSchoolFactory {

    private static final String SITE = "loginSchoolWithSite";
    private static final String LOGIN = "loginWithToken";

    public static QrcodeSchoolBase create(String url) {
        // Checked first, so a URL holding both markers gets the login variant.
        if (url.contains(LOGIN)) {
            return new QrcodeSwitchSchoolAndLogin(url);
        } else if (url.contains(SITE)) {
            return new QrcodeSwitchSchool(url);
        }
        return null;
    }
}
