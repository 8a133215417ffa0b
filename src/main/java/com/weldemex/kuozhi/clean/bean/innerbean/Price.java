package com.weldemex.kuozhi.clean.bean.innerbean;

import java.io.Serializable;

/**
 * The price of a course or classroom (price2 in the school's answers).
 */
public class Price implements Serializable {
    public float amount;

    public float getPrice() {
        return amount;
    }
}
