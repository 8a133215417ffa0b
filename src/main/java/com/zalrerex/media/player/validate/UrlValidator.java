/*
 * Asks the media portal to check a play URL by sending a signed form POST in the background. The
 * URL is wrapped in JSON and URL-encoded. A signature over the field names and values, in
 * alphabetical name order, followed by the secret is sent alongside. The portal's reply reaches
 * the caller's ValidateCallback through ValidateCallbackWrapper, on the HTTP worker thread.
 */
package com.zalrerex.media.player.validate;

import com.zalrerex.media.player.config.AppConfig;
import com.zalrerex.media.player.http.HttpClient;
import com.zalrerex.media.player.util.SignUtil;
import com.zalrerex.sdk.log.ZalreRexLogger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>播放URL校验</p>
 */

public final class UrlValidator {

    private static String portalUrl = "/api/sdk/portal.php";
    private static String command = "media.url.validate";

    /**
     * 校验地址正确性
     * @param url
     * @param callback
     */
    public static void validate(String url, final ValidateCallback callback) {
        // Millisecond timestamp, which goes into both the signed string and the request.
        String timestamp = String.valueOf(System.currentTimeMillis());

        StringBuffer sb = new StringBuffer();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("url", url);

            // The JSON is encoded here and encoded again by HttpClient when the form is built. The
            // signature therefore covers this once-encoded form.
            String encodeParams = URLEncoder.encode(jsonObject.toString());

            // The sign input joins each name and value with no separators, for example
            // appid<id>cmdmedia.url.validateparams<encoded>timestamp<ms>, followed by the secret.
            sb.append("appid").append(AppConfig.appId).append("cmd").append(command)
                    .append("params").append(encodeParams).append("timestamp").append(timestamp)
                    .append(AppConfig.secret);
            String sign = SignUtil.sign(sb.toString());

            Map<String, String> params = new HashMap<>();
            params.put("appid", AppConfig.appId);
            params.put("cmd", command);
            params.put("params", encodeParams);
            params.put("sign", sign);
            params.put("timestamp", timestamp);

            // Posts to the configured host plus the portal path. validate returns before the reply
            // arrives.
            HttpClient.postAsync(AppConfig.portalHost + portalUrl, params, new ValidateCallbackWrapper(callback));
        } catch (Exception e) {
            // If building the request fails, the callback is never called.
            e.printStackTrace();
            ZalreRexLogger.e(e.getMessage());
        }
    }

    public interface ValidateCallback {
        void onResult(String apiResult);
    }
}
