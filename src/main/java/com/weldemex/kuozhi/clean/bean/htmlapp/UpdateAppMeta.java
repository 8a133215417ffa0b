/*
 * Plain record of an app update: its version and address.
 */
package com.weldemex.kuozhi.clean.bean.htmlapp;

import java.io.Serializable;

public class UpdateAppMeta implements Serializable {
    public String version;
    public String url;
}
