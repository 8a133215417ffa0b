package com.weldemex.kuozhi.clean.bean;

import android.net.Uri;

import java.io.Serializable;

/**
 * The school the app serves: its name, its address (url, without a trailing "/") and the version
 * of its server.
 */
public class School implements Serializable {
    public String name;
    public String url;
    public String version;

    /**
     * The host name of url, which names the school's own folders and databases.
     */
    public String getDomain() {
        return Uri.parse(url).getHost();
    }
}
