package com.baijiayun.playback.bean.models;

/** A chat expression: a message "[key]" stands for it. */
public class LPExpressionModel {
    public String key;
    public String name;
}
