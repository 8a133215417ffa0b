/*
 * Stand-in for the Baidu face SDK's environment: how long a detection waits for a face (ms).
 */
package com.baidu.idl.face.platform;

public class FaceEnvironment {
    public static long TIME_DETECT_MODULE = 15000;
}
