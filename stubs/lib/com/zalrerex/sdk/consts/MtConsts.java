/*
 * Stand-in for the zalrerex SDK's constants (the vendor's SDK; not served): the P2P engine's app
 * token, empty like the app's other zalrerex keys (AppConfig).
 */
package com.zalrerex.sdk.consts;

public class MtConsts {
    public static String p2pAppToken = "";
}
