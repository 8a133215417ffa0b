/*
 * Keeps paint data per page in time order and reconciles it with undo and clear events that may
 * arrive in any order, remembering early undos and clears to drop their targets on arrival.
 */
package com.weldemex.v3.eslive.data

import com.weldemex.v3.eslive.canvas.Shape
import com.weldemex.v3.eslive.entity.PaintData

class PaintDataSet {

    private var paintDataMap: MutableMap<Int, MutableList<PaintData.Body>> = mutableMapOf()
    // Undo requests that arrived before the data they target, keyed by the target's time
    private val undoData = hashMapOf<Long, PaintData.Body>()
    // Latest clear time per page
    private val clearData = hashMapOf<Int, Long>()

    fun reset() {
        paintDataMap.clear()
        undoData.clear()
        clearData.clear()
    }

    fun getPaintDataList(page: Int) = paintDataMap[page]?.toList()

    fun setPaintData(paintDataMap: Map<Int, MutableList<PaintData.Body>>) {
        this.paintDataMap.putAll(paintDataMap)
    }

    fun addPaintData(data: PaintData.Body) {
        // A pending undo for this exact time consumes the incoming data and is discarded, so each
        // pending undo cancels one item.
        if (undoData.containsKey(data.time)) {
            undoData.remove(data.time)
            return
        }
        if (clearData.containsKey(data.page)) {
            // Data at or before the page's stored clear time is dropped, e.g. a clear at 1000
            // rejects time 1000 but keeps 1001.
            if (clearData[data.page]!! >= data.time) {
                return
            }
        }
        paintDataMap.getOrPut(data.page) {
            mutableListOf()
        }.apply {
            add(data)
            // Re-sorting keeps the list ordered by time when data arrives out of order.
            if (size > 1) {
                sortBy { it.time }
            }
        }
    }

    fun undoLastPaintData(data: PaintData.Body) {
        // shape type 8 is an undo; externs holds the time of the data to undo
        if (data.shapeType != Shape.UNDO) {
            return
        }
        val targetTime = data.externs.toLong()
        val removeData = paintDataMap[data.page]?.firstOrNull { it.time == targetTime }
        if (removeData != null) {
            paintDataMap[data.page]?.remove(removeData)
        } else {
            // Target not present yet; addPaintData drops it when it arrives.
            undoData[targetTime] = data
        }
    }

    fun clearPaintData(page: Int, clearTime: Long) {
        if (clearData.containsKey(page)) {
            // A late, older clear never lowers the stored time.
            if (clearTime > clearData[page]!!) {
                clearData[page] = clearTime
            }
        } else {
            clearData[page] = clearTime
        }
        paintDataMap[page]?.removeAll { it.time < clearTime }
    }

}
