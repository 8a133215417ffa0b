/*
 * Stand-in for the vendor's live-room SDK (com.baijiahulian.livecore, not served): the one setting
 * the app gives it.
 */
package com.baijiahulian.livecore;

public class LiveSDK {
    /** The prefix of the school's private live-room domain, if it has one. */
    public static String customEnvironmentPrefix;
}
