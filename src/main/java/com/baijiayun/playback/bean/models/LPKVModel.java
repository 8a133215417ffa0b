package com.baijiayun.playback.bean.models;

import com.google.gson.JsonElement;

/** A broadcast: its key and value. */
public class LPKVModel {
    public String key;
    public JsonElement value;

    public LPKVModel(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    /** The same broadcast key, whatever its value. */
    @Override
    public boolean equals(Object o) {
        return o instanceof LPKVModel && key != null && key.equals(((LPKVModel) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
