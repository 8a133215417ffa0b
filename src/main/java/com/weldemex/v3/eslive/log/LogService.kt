/*
 * Sends client monitoring events as JSON to a remote logs endpoint. Each public report method
 * builds a small payload and passes it to info or error. Those stamp it with the server-based time
 * and a level, then hand it to report. report posts it through the Retrofit LogApi, which is
 * created once in the constructor with fixed headers. Every call is fire-and-forget: the outcome
 * is only written to logcat, and the request is tied to the activity lifecycle provider.
 */
package com.weldemex.v3.eslive.log

import android.os.Build
import android.util.Log
import com.weldemex.eslive.athena.http.HttpUtils
import com.weldemex.eslive.athena.util.GsonUtil
import com.weldemex.v3.eslive.entity.LiveRoomEnv
import com.weldemex.v3.eslive.entity.LogData
import com.weldemex.v3.eslive.util.applySchedulerAndLifecycle
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable
import rx.schedulers.Schedulers

class LogService(
    token: String,
    version: String,
    url: String,
    private val activityLifeProvider: LifecycleProvider<ActivityEvent>
) {

    companion object {
        const val TAG = "LogService"
    }

    /**
     * Built once at construction, so the token and version headers stay fixed for this instance; a
     * changed token needs a new LogService.
     */
    private var logApi: LogApi = HttpUtils()
        .setBaseUrl(url)
        .addHeader("Content-Type", "application/json")
        .addHeader("X-JWT-Token", token)
        .addHeader("X-Client", "Android $version")
        .createApi(LogApi::class.java)

    interface LogApi {
        @POST("logs")
        fun reportLog(@Body body: JsonObject): Observable<ResponseBody>
    }

    private fun report(logData: LogData) {
        // The IO scheduler is passed for both scheduler arguments and the request is bound to the
        // activity lifecycle provider; nothing is returned to the caller.
        logApi.reportLog(logData.toJsonObject())
            .compose(applySchedulerAndLifecycle(activityLifeProvider, Schedulers.io(), Schedulers.io()))
            .subscribe({
                Log.d(TAG, "上报监控日志成功: $logData")
            }, {
                // Failures are only logged, never rethrown; for HTTP errors the server's error
                // body is also logged.
                Log.e(TAG, Log.getStackTraceString(it))
                if (it is HttpException) {
                    Log.d(TAG, "上报监控日志失败 $logData 错误信息 ${it.response().errorBody()?.string()}")
                }
            })
    }

    private fun info(type: String, body: JsonObject = JsonObject()) {
        // The time is taken when this method is called, not when the request is sent; the level is
        // the literal INFO.
        report(LogData(LiveRoomEnv.currentTimeBasedOnServerTime, "INFO", type, body))
    }

    private fun error(type: String, body: JsonObject = JsonObject()) {
        // Same as info except that the level is ERROR.
        report(LogData(LiveRoomEnv.currentTimeBasedOnServerTime, "ERROR", type, body))
    }

    fun reportClientInfo() {
        info(
            "client.info",
            JsonObject().apply {
                addProperty("client_type", "Android")
                // RELEASE is a version string, while SDK_INT below is the numeric API level.
                addProperty("client_version", Build.VERSION.RELEASE)
                addProperty("client_sdk_version", Build.VERSION.SDK_INT)
                addProperty("client_brand", Build.BRAND)
                addProperty("client_brand_model", Build.MODEL)
            }
        )
    }

    fun reportLoginSuccess() {
        info("login.success")
    }

    fun reportLoginFail(code: String, message: String) {
        error(
            "login.failed",
            JsonObject().apply {
                addProperty("code", code)
                addProperty("message", message)
            }
        )
    }

    fun reportLoginRequest() {
        info("login.request")
    }

    fun reportLoadCourseWarePaintDataError(body: JsonObject) {
        error("wall.doc_load_data_error", body)
    }

    fun reportLoadBlackboardPaintDataError(body: JsonObject) {
        error("wall.bb_load_data_error", body)
    }

    fun reportServerTimeDelay(delayTime: Long) {
        info(
            "time.sync_diff",
            JsonObject().apply {
                addProperty("delay", delayTime)
            }
        )
    }

    fun reportStreamPlayDelay(millis: Long) {
        info(
            "stream.play_delay",
            JsonObject().apply {
                addProperty("delay", millis)
            }
        )
    }

    fun reportStreamHalt(streamHaltList: Array<StreamHalt>) {
        // The halt records are converted through GsonUtil and nested under a data key.
        info("stream.halt", JsonObject().apply { add("data", GsonUtil.parseJson(streamHaltList)) })
    }

    fun reportIMConnectSuccess() {
        info("im.connect_success")
    }

    fun reportIMConnectError() {
        error("im.disconnect")
    }

    fun reportIMMessageDelay(messageDelayList: List<Pair<Long, Long>>) {
        info(
            "im.message_delay",
            JsonObject().apply {
                add(
                    "delay",
                    JsonArray().apply {
                        // Only the first 20 entries are reported
                        var list = messageDelayList
                        // With 35 entries only indices 0 through 19 are sent; with 5 entries all
                        // are sent unchanged.
                        if (list.size >= 20) {
                            list = messageDelayList.subList(0, 20)
                        }
                        list.forEach {
                            // Each pair becomes a two-element array, so the payload looks like
                            // [[first, second], ...].
                            add(JsonArray().apply {
                                add(it.first)
                                add(it.second)
                            })
                        }
                    }
                )
            }
        )
    }
}
