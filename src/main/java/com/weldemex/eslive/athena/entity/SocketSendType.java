/*
 * Holds string constants naming socket message types, each built by putting VERSION in front of a
 * fixed digit code.
 */
package com.weldemex.eslive.athena.entity;

public class SocketSendType {
    public static final String VERSION = "";//消息版本号
    public static final String ADD_ROOM = VERSION + "0100000000001";//进入房间信息
    public static final String SEND_MESSAGE = VERSION + "0102000500011";
}
