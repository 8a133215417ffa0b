/*
 * Stand-in for the yunfan P2P engine (native SDK; not served). It runs no peer network: a task's
 * play URL is the original URL. It keeps its tasks, makes its config and cache folders, and reports
 * each step through IYfCallBack.
 */
package com.yunfan.net;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Yfnet {
    private static Context sAppContext;
    private final Map<String, String> mTasks = new HashMap<>();
    private IYfCallBack mCallBack;

    public static void JSetAppContext(Context context) {
        sAppContext = context;
    }

    /** 0 when the engine is ready; -1 without an app context or folders. */
    public int JInit(String config, String cache, String token, IYfCallBack callBack) {
        mCallBack = callBack;
        boolean ready = sAppContext != null && folder(config) && folder(cache);
        return report(ready ? 0 : -1, "init");
    }

    private static boolean folder(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public void JEnableUpload(boolean enable) {
        report(0, "upload " + enable);
    }

    /** Returns 0 for a new task, 1 for one that exists; id[0] names it, playUrl[0] is what to play. */
    public int JCreateTask(String url, String[] id, String[] playUrl) {
        id[0] = Integer.toHexString(url.hashCode());
        playUrl[0] = url;
        boolean exists = mTasks.put(id[0], url) != null;
        report(0, "create " + id[0]);
        return exists ? 1 : 0;
    }

    public int JRunTask(String id) {
        return report(mTasks.containsKey(id) ? 0 : -1, "run " + id);
    }

    public void JNotifyPlayBuffering() {
        report(0, "buffering");
    }

    public void JNotifyPlaySuccess() {
        report(0, "playing");
    }

    public void JSetVideoDuration(String id, int duration) {
        report(mTasks.containsKey(id) ? 0 : -1, "duration " + id + " " + duration);
    }

    public void JPauseTask(String id) {
        report(mTasks.containsKey(id) ? 0 : -1, "pause " + id);
    }

    public void JClear() {
        mTasks.clear();
        report(0, "clear");
    }

    private int report(int code, String message) {
        if (mCallBack != null) {
            mCallBack.CallBack(code, message);
        }
        return code;
    }
}
