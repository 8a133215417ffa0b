/*
 * Stand-in for the Baidu face SDK's liveness actions (the ones the app asks for).
 */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
