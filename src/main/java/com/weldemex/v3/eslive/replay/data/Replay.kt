/*
 * Holds the state of one class replay: its length, the order of streams, the M3U8 segments for
 * each stream, the courseware walls, and the drawings on the blackboard and on each courseware.
 * nextReplayVideo steps through the segments within a stream, then moves to the first segment of
 * the next stream in playList. Paint calls go either to one shared blackboard PaintDataSet or to a
 * per-courseware set made on its first add, and currentOpenMediaId picks which courseware is read.
 * currentVideo must be assigned before curReplayM3u8Info or nextReplayVideo are used.
 */
package com.weldemex.v3.eslive.replay.data

import com.weldemex.v3.eslive.data.PaintDataSet
import com.weldemex.v3.eslive.entity.PaintData
import com.weldemex.v3.eslive.entity.Wall
import com.weldemex.v3.eslive.event.Event

data class Replay(
        /** 课堂时长 */
        var time: Long = 0,
        /** 视频播放列表 */
        var playList: List<String> = emptyList(),
        /** 源事件数组 */
        var originEvents: List<Event> = emptyList(),
        /** 课堂状态 */
        var classStatus: String = "unstart",
        /** 课件信息 */
        var courseWares: Map<String, Wall> = emptyMap(),
        /** 视频回放信息 */
        var replayM3u8InfoListMap: Map<String, List<ReplayM3u8Info>> = emptyMap()) {

    val totalTime: Long
        get() = time

    /** 当前时间 */
    var currentTime = 0L

    /** 当前播放的视频 */
    lateinit var currentVideo: ReplayVideo

    /**
     * Returns null if the stream has no entry; get throws IndexOutOfBoundsException when m3u8Index
     * is past the end of the list.
     */
    val curReplayM3u8Info: ReplayM3u8Info?
        get() = replayM3u8InfoListMap[currentVideo.streamNo]?.get(currentVideo.m3u8Index)

    fun nextReplayVideo(): Boolean {
        val mediaId = currentVideo.streamNo
        // Throws if the current stream number is missing from the map.
        val curList = replayM3u8InfoListMap[mediaId]!!
        val curListSize = curList.size
        // Example: with 3 segments and index 1, segment 2 comes next; at index 2 the code moves on
        // to the next stream.
        if (curListSize > currentVideo.m3u8Index + 1) {
            val second = curList[currentVideo.m3u8Index + 1]
            currentVideo = ReplayVideo(second.url, second.useFor, second.streamNo, currentVideo.m3u8Index + 1)
            return true
        }
        // indexOf returns -1 for an unknown stream, so playback restarts at playList[0].
        val nextMediaIndex = playList.indexOf(mediaId) + 1
        if (nextMediaIndex < playList.size) {
            // Throws here if the following stream has no entry, and first() throws if its list is
            // empty.
            val next = replayM3u8InfoListMap[playList[nextMediaIndex]]!!
            val first = next.first()
            currentVideo = ReplayVideo(first.url, first.useFor, first.streamNo, 0)
            return true
        }
        return false
    }

    /** 课件窗口打开的课件媒体ID */
    private var currentOpenMediaId: String = ""

    /**  当前打开播放的课件 */
    fun getCurCourseWare(): Wall? = courseWares[currentOpenMediaId]

    /**  当前白板页码 */
    var currentBlackboardPage: Int = 0

    /** 白板上的绘制信息 */
    private val blackboardPaintDataSet: PaintDataSet = PaintDataSet()

    /** 课件的绘制信息 <no, paintDataSet> */
    private val courseWarePaintData: MutableMap<String, PaintDataSet> = mutableMapOf()

    /** 当前时间点的白板绘制信息 */
    val curBlackboardPaintData: List<PaintData.Body>?
        get() = blackboardPaintDataSet.getPaintDataList(currentBlackboardPage)

    fun resetCourseWarePaintData() {
        currentOpenMediaId = ""
        courseWarePaintData.clear()
    }

    fun resetBlackboardPaintData() {
        currentBlackboardPage = 0
        blackboardPaintDataSet.reset()
    }

    fun openCourseWare(no: String): Wall? {
        currentOpenMediaId = no
        return getCurCourseWare()
    }

    /**
     * Updates the visible page range on the stored Wall in place and returns it, or returns null
     * for an unknown number.
     */
    fun slideCourseWare(no: String, pageTopPos: Float, pageBottomPos: Float): Wall? {
        val byNo = courseWares[no]
        return if (byNo != null) {
            byNo.pageBottomPos = pageBottomPos
            byNo.pageTopPos = pageTopPos
            byNo
        } else {
            null
        }
    }

    fun getCourseWare(no: String): Wall? = courseWares[no]

    /**
     * Reads only the open courseware; returns null until one is opened and has drawings.
     */
    fun getCurCourseWarePaintData(page: Int): List<PaintData.Body>? =
            courseWarePaintData[currentOpenMediaId]?.getPaintDataList(page)

    /**
     * Creates and stores the set when the first body arrives for that courseware number.
     */
    fun addCourseWarePaintData(no: String, body: PaintData.Body) {
        val paintDataSet = courseWarePaintData[no] ?: PaintDataSet().apply {
            courseWarePaintData[no] = this
        }
        paintDataSet.addPaintData(body)
    }

    fun undoBlackboardLastPaintDataBody(body: PaintData.Body) {
        blackboardPaintDataSet.undoLastPaintData(body)
    }

    fun clearBlackboardPaintDataBody(page: Int, clearTime: Long) {
        blackboardPaintDataSet.clearPaintData(page, clearTime)
    }

    fun addBlackboardPaintDataBody(body: PaintData.Body) {
        blackboardPaintDataSet.addPaintData(body)
    }

    /**
     * Undo and clear do nothing for a courseware that has never received a body.
     */
    fun undoCourseWareLastPaintDataBody(no: String, body: PaintData.Body) {
        courseWarePaintData[no]?.undoLastPaintData(body)
    }

    fun clearCourseWarePaintDataBody(no: String, page: Int, clearTime: Long) {
        courseWarePaintData[no]?.clearPaintData(page, clearTime)
    }


}
