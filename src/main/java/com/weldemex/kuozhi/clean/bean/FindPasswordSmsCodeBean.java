/*
 * Serializable holder of status, verified token, mobile, image code and an error, using snake_case
 * field names.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class FindPasswordSmsCodeBean implements Serializable {


    public String status;
    public String verified_token;
    public String mobile;
    public String img_code;
    public Error error;

}
