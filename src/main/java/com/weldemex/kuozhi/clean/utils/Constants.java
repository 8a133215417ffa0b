package com.weldemex.kuozhi.clean.utils;

import com.bumptech.glide.request.RequestOptions;
import com.weldemex.kuozhi.R;

public class Constants {

    /** VIP icons and covers: cropped to their view, a plain colour until loaded. */
    public static final RequestOptions IMAGE_VIP_OPTION = new RequestOptions()
            .centerCrop()
            .placeholder(R.color.disabled2_hint_color)
            .error(R.color.disabled2_hint_color);

    /** The school's plugins the app asks about. */
    public static class PluginCodes {
        public static final String VIP = "Vip";
        public static final String COUPON = "Coupon";
        public static final String[] LIST = {VIP, COUPON};
    }
}
