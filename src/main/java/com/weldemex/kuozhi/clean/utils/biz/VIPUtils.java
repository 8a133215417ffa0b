package com.weldemex.kuozhi.clean.utils.biz;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.innerbean.Price;

import utils.Utils;

public class VIPUtils {

    /**
     * The price a VIP member would otherwise pay: "免费" or "¥99.00".
     */
    public static String getPriceInVip(Price price) {
        return price == null || price.getPrice() == 0 ? Utils.getApp().getString(R.string.course_free)
                : Utils.getApp().getString(R.string.course_price, price.getPrice());
    }
}
