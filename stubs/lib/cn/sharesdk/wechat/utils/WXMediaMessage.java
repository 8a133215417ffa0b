/*
 * Stand-in for ShareSDK's WeChat message (not served): what a message from WeChat carries.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
