package com.weldemex.eslive.longinus.ui;

import java.io.Serializable;

/**
 * The notices of a live room. Its screen is not part of the app; the room API names its notice type.
 */
public class LiveNoticeListActivity {

    public static class NoticeEntity implements Serializable {
    }
}
