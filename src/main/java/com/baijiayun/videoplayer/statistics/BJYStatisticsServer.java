/*
 * Sends playback-statistics reports through one BJNetRequestManager, either as a GET of a fully
 * built URL or as a POST with a JSON body and a fixed User-Agent header. Every call is tagged with
 * this object, so cancel() can drop all pending requests at once. cancel() also clears the
 * manager, so it has to be the last call made.
 */
package com.baijiayun.videoplayer.statistics;

import android.text.TextUtils;
import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;

import java.util.HashMap;
import java.util.Map;

public class BJYStatisticsServer {
    private BJNetRequestManager mRequestManager;

    /**
     * Logging is on, and certificate checking stays enabled because setUnCheckCertificate is
     * false.
     */
    public BJYStatisticsServer() {
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setEnableLog(true)
                .setUnCheckCertificate(false)
                .build();
        mRequestManager = new BJNetRequestManager(client);
    }

    public BJNetRequestManager getmRequestManager() {
        return mRequestManager;
    }

    /**
     * A null or empty url is only logged, and bjNetCallback is never called in that case.
     */
    public void requestGet(String url, BJNetCallback bjNetCallback){
        if (!TextUtils.isEmpty(url)){
            mRequestManager.newGetCall(url).executeAsync(this, bjNetCallback);
        } else Log.e("player statistics : ", "url is empty");

    }

    /**
     * Both url and postParam must be non-empty; otherwise the request is only logged and the
     * callback never runs.
     */
    public void requestPost(String url, String postParam, BJNetCallback bjNetCallback){
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(postParam)){
            Map<String, String> header = new HashMap<>();
            header.put("User-Agent", "report(Android)");
            getmRequestManager().newPostCall(url, BJRequestBody.createWithJson(postParam), header).executeAsync(this, bjNetCallback);
        } else Log.e("player statistics : ", "postParam or url is empty");
    }

    /**
     * Requests still pending under this tag are dropped before the manager reference is cleared.
     */
    public void cancel(){
        mRequestManager.cancelCalls(this);
        mRequestManager = null;
    }

}
