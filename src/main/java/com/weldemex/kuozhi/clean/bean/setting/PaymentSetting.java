/*
 * Holds two nullable payment flags; the getters turn a missing flag into false, and isNull tells
 * whether neither flag was set.
 */
package com.weldemex.kuozhi.clean.bean.setting;

public class PaymentSetting {

    private Boolean alipayEnabled;

    private Boolean wxpayEnabled;

    public Boolean getAlipayEnabled() {
        return alipayEnabled == null ? false : alipayEnabled;
    }

    public Boolean getWxpayEnabled() {
        return wxpayEnabled == null ? false : wxpayEnabled;
    }

    /**
     * Returns true only when both fields are null.
     */
    public boolean isNull() {
        if (alipayEnabled == null && wxpayEnabled == null) {
            return true;
        } else {
            return false;
        }
    }
}
