/*
 * Static wrapper around one Yfnet P2P engine shared by the whole process. Every other call returns
 * early while engine is null, so init has to succeed first. getConverUrl creates and runs a task
 * and keeps its id in taskUrl. The buffering, success, duration and stop calls act on that stored
 * task, and stopYFp2pTask pauses it and clears taskUrl. release clears the engine and resets the
 * flag, so init can run again afterwards.
 */
package com.zalrerex.media.player;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zalrerex.sdk.consts.MtConsts;
import com.zalrerex.sdk.log.ZalreRexLogger;
import com.yunfan.net.IYfCallBack;
import com.yunfan.net.Yfnet;

public class ZalreRexP2P {
    /**
     * P2P引擎
     */
    private static Yfnet engine;

    /**
     * Set to true only when JInit returns 0; release resets it.
     */
    private static boolean initialized;
    /**
     * Id of the most recent task from getConverUrl. It is stored before the task is run, so it
     * stays set even if JRunTask fails. While it is empty, the task-bound calls do nothing.
     */
    private static String taskUrl;


    /**
     * 是否启用上传
     *
     * @param value true上传false不上传
     */
    public static void enableUpload(boolean value) {
        if (engine == null)
            return;

        // Without an engine, the setting is dropped without being logged.
        ZalreRexLogger.i("ZalreRexP2P.enableUpload:" + (value ? "true" : "false"));
        engine.JEnableUpload(value);
    }

    /**
     * Returns the URL the player should use. This is the engine's play URL when the task is both
     * created and run, and otherwise the input URL unchanged.
     */
    public static String getConverUrl(String url) {
        if (engine == null)
            return url;

        int result;
        // One-element arrays act as out parameters, which JCreateTask fills with the task id and
        // the play URL.
        String[] id = new String[1];
        String[] playUrl = new String[1];
        result = engine.JCreateTask(url, id, playUrl);

        ZalreRexLogger.i("ZalreRexP2P.JCreateTask:" + result);
        String rs = url;
        // Create results 0 and 1 both go on. Any other result, an empty id, or a run result other
        // than 0 falls back to url. For example, create 1 then run 0 returns playUrl[0], while
        // create 0 then run 2 returns url.
        if (result == 0 || 1 == result) {
            if (!TextUtils.isEmpty(id[0])) {
                taskUrl = id[0];
                result = engine.JRunTask(taskUrl);
                ZalreRexLogger.i("ZalreRexP2P.JRunTask:" + result);
                if (result == 0)
                    rs = playUrl[0];
            }
        }

        ZalreRexLogger.i("ZalreRexP2P.getConverUrl()" + ",original=" + url + ",result=" + rs);

        return rs;
    }

    /**
     * SDK全局配置
     *
     */
    public static void init(Context context) {
        // A call after a successful init returns at once. After a failed JInit, engine is null and
        // the flag is false, so the next call tries again.
        if (initialized)
            return;

        try {
            if (context == null)
                return;

            if (engine == null) {
                initialized = false;
                engine = new Yfnet();

                String packageName = context.getPackageName();
                // Config and cache both live in a p2p folder named after the package on external
                // storage, for example <storage>/com.alnotia.app/p2p/config.
                String config = Environment.getExternalStorageDirectory().toString() + "/" + packageName + "/p2p" + "/config";
                String cache = Environment.getExternalStorageDirectory().toString() + "/" + packageName + "/p2p" + "/cache";
                String token = MtConsts.p2pAppToken;
                // Passes the application context, which lives as long as the process, rather than
                // the context given.
                Yfnet.JSetAppContext(context.getApplicationContext());
                int ret = engine.JInit(config, cache, token, new YfCallBack());
                ZalreRexLogger.i("ZalreRexP2P.initYFp2p:ret=" + ret);
                if (ret == 0) {
                    ZalreRexLogger.i("ZalreRexP2P.initYFp2p ok");
                    initialized = true;
                } else {
                    // Dropping the engine makes every other method return early and lets init be
                    // tried again.
                    engine = null;
                    ZalreRexLogger.i("ZalreRexP2P.initYFp2p failed");
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed, and the fields keep whatever values were set before the
            // throw.
            return;
        }
    }

    public static boolean isInited() {
        return initialized;
    }

    /**
     * 通知P2P引擎播放出现缓冲
     */
    public static void notifyPlayBuffering() {
        if (engine == null)
            return;
        // Like the other task-bound calls, this needs both an engine and a current task id.
        if (TextUtils.isEmpty(taskUrl))
            return;

        ZalreRexLogger.i("ZalreRexP2P.notifyPlayBuffering");
        engine.JNotifyPlayBuffering();
    }

    /**
     * 通知P2P引擎播放成功
     */
    public static void notifyPlaySuccess() {
        if (engine == null)
            return;

        if (TextUtils.isEmpty(taskUrl))
            return;

        ZalreRexLogger.i("ZalreRexP2P.notifyPlaySuccess");
        engine.JNotifyPlaySuccess();
    }

    /**
     * 清除SDK配置和资源
     */
    public static void release() {
        try {
            // The flag is cleared first, so isInited reports false even if JClear throws.
            initialized = false;
            if (engine != null) {
                ZalreRexLogger.i("ZalreRexP2P.cleanYFp2p");
                engine.JClear();
                engine = null;
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 设置p2p视频时长
     *
     * @param duration 时长
     */
    public static void setVideoDuration(int duration) {
        if (engine == null)
            return;
        if (TextUtils.isEmpty(taskUrl))
            return;
        ZalreRexLogger.i("ZalreRexP2P.setVideoDuration:" + duration);
        engine.JSetVideoDuration(taskUrl, duration);
    }

    /**
     * 暂停当前p2p任务
     */
    public static void stopYFp2pTask() {
        if (engine == null)
            return;
        if (TextUtils.isEmpty(taskUrl))
            return;

        // Pauses the task and then forgets its id, so later notify and duration calls do nothing
        // until getConverUrl creates a new task.
        engine.JPauseTask(taskUrl);
        taskUrl = null;
        ZalreRexLogger.i("ZalreRexP2P.stopYFp2pTask");
    }

    /**
     * Engine callback that only logs the code and message it receives.
     */
    static class YfCallBack implements IYfCallBack {
        @Override
        public void CallBack(int i, String s) {
            ZalreRexLogger.i("YfCallBack:" + "i=" + i + ",s" + "=" + s);
        }
    }
}
