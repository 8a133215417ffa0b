package com.weldemex.eslive.athena.http;

/**
 * The message shown for a failed live API call, by its kind: 100 an unreadable answer, 8 no network
 * or a timeout, 9 a token the server refused (HTTP 401).
 */
public class ErrorHelper {

    public static String getMessage(int code) {
        switch (code) {
            case 100:
                return "数据解析错误";
            case 8:
                return "网络不可用或连接超时";
            case 9:
                return "直播凭证无效，请重新进入";
            default:
                return getMessage();
        }
    }

    public static String getMessage() {
        return "未知错误";
    }
}
