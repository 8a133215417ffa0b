package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * How the player plays: mode 1 = single, 2 = loop; multiple = the speed factor.
 */
public class PlayerConfig implements Serializable {
    private int mode = 1;
    private float multiple = 1.0f;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getMultiple() {
        return multiple;
    }

    public void setMultiple(float multiple) {
        this.multiple = multiple;
    }
}
