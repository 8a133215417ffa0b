package com.weldemex.kuozhi.v3.util;

public class Const {
    /** The notification channel of chat messages. */
    public static final String CHANNEL_IM_ID = "im_message";
}
