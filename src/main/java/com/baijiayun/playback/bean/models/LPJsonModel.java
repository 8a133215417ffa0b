package com.baijiayun.playback.bean.models;

import com.google.gson.JsonObject;

/** A room message kept as its JSON object. */
public class LPJsonModel {
    public JsonObject data;
}
