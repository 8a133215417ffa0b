/*
 * A short reply: its error number, its message and its raw JSON data.
 */
package com.baijiayun.playback.bean.models;

import com.google.gson.JsonElement;

public class LPShortResult {
    public int errNo;
    public String message;
    public JsonElement data;
}
