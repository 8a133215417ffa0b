/*
 * Plain record of one school app: id, name, code and address.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class SchoolApp implements Serializable {
    public int id;
    public String name;
    public String code;
    public String url;
}
