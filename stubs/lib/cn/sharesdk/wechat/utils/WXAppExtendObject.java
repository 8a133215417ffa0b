/*
 * Stand-in for ShareSDK's WeChat app message object (not served): the app's own data (extInfo).
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
