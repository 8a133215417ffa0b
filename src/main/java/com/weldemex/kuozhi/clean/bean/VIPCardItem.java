/*
 * Immutable card data: the constructor takes icon, name, price and unit in that order, all as
 * strings, and only getters follow, so a changed card needs a new instance.
 */
package com.weldemex.kuozhi.clean.bean;

/**
 * What a VIP level's card shows.
 */
public class VIPCardItem {
    private String mIcon;
    private String mVipName;
    private String mVipPrice;
    private String mUnit;

    public VIPCardItem(String icon, String vipName, String vipPrice, String unit) {
        mIcon = icon;
        mVipName = vipName;
        mVipPrice = vipPrice;
        mUnit = unit;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getVipName() {
        return mVipName;
    }

    public String getVipPrice() {
        return mVipPrice;
    }

    public String getUnit() {
        return mUnit;
    }
}
