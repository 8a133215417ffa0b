/*
 * Process-wide live room state held in one singleton: connection parameters, network and display
 * state, room data, and a clock estimated from the last server time set. The top-level extensions
 * expose some of it as Java-style getters.
 */
package com.weldemex.v3.eslive.entity

import android.util.DisplayMetrics
import com.weldemex.v3.eslive.util.DisplayMode
import com.weldemex.v3.eslive.util.NetworkState
import com.weldemex.v3.eslive.util.RoomType

const val LIVE_CONNECT_TIMEOUT = 10000

object LiveRoomEnv {
    /**
     * Must be assigned before any read, including through getConnectParams(); an earlier read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var connectParams: ConnectParams

    var networkState = NetworkState.DISCONNECTED

    /**
     * 服务器延时
     */
    var serverTimeDelay = 0L
    /**
     * 设置服务器时间时的本地时间
     */
    private var initTime = 0L

    /**
     * 设置时传入的服务器时间
     */
    private var serverTime = 0L

    /**
     * 以服务器时间为基准推算的当前时间
     */
    var currentTimeBasedOnServerTime: Long
        get() = serverTime + System.currentTimeMillis() - initTime
        set(value) {
            // The local clock is recorded at the moment of setting, so the getter adds the time
            // elapsed since then. Example: set to 1,000,000 when the local clock reads 500; at
            // local 800 it returns 1,000,300.
            initTime = System.currentTimeMillis()
            serverTime = value
        }

    object RoomAttributes {
        var OPEN_DANMAKU = false
    }

    var roomType = RoomType.NORMAL

    var isDesktopSharing = false

    val realDisplayMetrics = DisplayMetrics()

    // 窗口显示模式
    private var _currentDisplayMode = DisplayMode.DOC_MODE

    /**
     * Only the display mode has synchronized access; the other fields have none.
     */
    var currentDisplayMode: DisplayMode
        @Synchronized get() = _currentDisplayMode
        @Synchronized set(value) {
            _currentDisplayMode = value
        }

    var roomData: RoomData = RoomData(RoomState(), Client())

    /**
     * Resets just these two fields; roomData, connectParams and the server clock keep their
     * values.
     */
    fun restore() {
        currentDisplayMode = DisplayMode.DOC_MODE
        networkState = NetworkState.DISCONNECTED
    }
}

// LiveViewManager reads the room's state through these Java-style getters
fun LiveRoomEnv.getRoomData() = roomData
fun LiveRoomEnv.getConnectParams() = connectParams
fun LiveRoomEnv.getCurrentTimeBasedOnServerTime() = currentTimeBasedOnServerTime
fun LiveRoomEnv.getCurrentDisplayMode() = currentDisplayMode
