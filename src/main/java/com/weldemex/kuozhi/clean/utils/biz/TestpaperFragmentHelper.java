package com.weldemex.kuozhi.clean.utils.biz;

import java.io.File;

import utils.Utils;

public class TestpaperFragmentHelper {

    /**
     * The file of the user's captured face at that school: one a user and school.
     */
    public static String getFaceImagePath(String domain, String username) {
        return new File(Utils.getApp().getFilesDir(), "face/" + domain + "/" + username + ".jpg").getPath();
    }
}
