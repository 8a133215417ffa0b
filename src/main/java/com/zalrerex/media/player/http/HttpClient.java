/*
 * Small HTTP helper built on HttpURLConnection, with one shared timeout. get and post block and
 * return the response as a string. getAsync and postAsync run them on a new thread each, through
 * GetTask and PostTask, and deliver the result to an HttpCallback on that background thread.
 * Errors are logged rather than thrown, so callers only see them as null or status-code results.
 */
package com.zalrerex.media.player.http;

import android.text.TextUtils;

import com.zalrerex.sdk.log.ZalreRexLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpClient {
    /**
     * Used as both the connect timeout and the read timeout of every request.
     */
    private static int timeoutMillis = 5000;

    public static void getAsync(String url, HttpCallback callback) {
        // Starts a new thread for each call, with no pool and no limit.
        new Thread(new GetTask(url, callback)).start();
    }

    public static void postAsync(String url, Map<String, String> params, HttpCallback callback) {
        // Params are encoded on the caller's thread, before the worker thread starts.
        String encodeParams = encodeParams(params);

        PostTask task = new PostTask(url, encodeParams, callback);
        task.start();
    }

    /**
     * Returns the body for a 200 response and the status code as text for any other response, for
     * example "404". Returns null when an exception is thrown, for instance while connecting or
     * reading.
     */
    public static String get(String url) {
        String result = null;

        ByteArrayOutputStream baos = null;
        InputStream is = null;
        try {
            URL mURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
                baos = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[1024];
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                baos.flush();
                // The body is decoded with the platform default charset. The finally block still
                // runs after this return and closes both streams.
                return result = baos.toString();
            } else {
                result = "" + conn.getResponseCode();
            }
        } catch (Exception e) {
            ZalreRexLogger.e(e.getMessage());
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // other from being closed.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                ZalreRexLogger.e(e.getMessage());
                e.printStackTrace();
            }
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                ZalreRexLogger.e(e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the joined body lines for a 200 response. Returns null for any other code or when an
     * exception is thrown, unlike get, which returns the code.
     */
    public static String post(String url, String data) {
        String result = null;
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection conn = (HttpURLConnection) realUrl
                    .openConnection();
            // 设置通用的请求属性
            conn.setRequestMethod("POST");
            conn.setReadTimeout(timeoutMillis);
            conn.setConnectTimeout(timeoutMillis);

            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // 发送POST请求必须设置如下两行
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // 获取URLConnection对象对应的输出流
            if (!TextUtils.isEmpty(data)) {
                // A null or empty body writes nothing, and the request is sent without content.
                out = new PrintWriter(conn.getOutputStream());
                // 发送请求参数
                out.print(data);
                // flush输出流的缓冲
                out.flush();
            }
            // 定义BufferedReader输入流来读取URL的响应
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));

                String line;
                // Lines are concatenated without their line breaks, so a multi-line body comes
                // back as one line.
                result = "";
                while ((line = in.readLine()) != null) {
                    result += line;
                }
            }
        } catch (Exception e) {
            ZalreRexLogger.e(e.getMessage());
            e.printStackTrace();
        }
        //使用finally块来关闭输出流、输入流
        finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    ZalreRexLogger.e(e.getMessage());
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    ZalreRexLogger.e(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Builds key=value pairs joined by &, URL-encoding only the values as UTF-8. For example,
     * {a="1 2", b="x"} gives a=1+2&b=x, in the map's iteration order.
     */
    private static String encodeParams(Map<String, String> params) {
        StringBuffer sb = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                sb.append("&");
            }
            // Drops the trailing &. With an empty map the buffer is empty, so deleteCharAt(-1)
            // throws; the exception is caught and an empty string is returned.
            sb.deleteCharAt(sb.length() - 1);
        } catch (Exception e) {
            ZalreRexLogger.e(e.getMessage());
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Receives the string returned by get or post, on the worker thread.
     */
    public interface HttpCallback {
        void onResult(String apiResult);
    }
}
