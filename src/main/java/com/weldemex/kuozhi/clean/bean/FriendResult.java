/*
 * Array of Friend entries, with the total count kept as a string.
 */
package com.weldemex.kuozhi.clean.bean;

public class FriendResult {
    public Friend[] data;
    public String total;
}
