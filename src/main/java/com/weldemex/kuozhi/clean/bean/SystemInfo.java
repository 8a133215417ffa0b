/*
 * Plain record of the server's version and mobile API address.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class SystemInfo implements Serializable {
    public String version;
    public String mobileApiUrl;
}
