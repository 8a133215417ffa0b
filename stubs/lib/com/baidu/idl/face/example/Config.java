/*
 * Stand-in for the face SDK example's settings: the licence the school gets from the SDK's maker
 * goes here (none in this build; the stand-in SDK reads none).
 */
package com.baidu.idl.face.example;

public class Config {
    public static String licenseID = "";
    public static String licenseFileName = "";
}
