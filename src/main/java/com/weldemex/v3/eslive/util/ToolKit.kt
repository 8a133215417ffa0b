/*
 * Null-guarded lambdas, an Rx transformer for threads and lifecycle, ratio sizing, and whiteboard
 * paint rebuilding. initPaintDataFromQueryResult merges parsed initial messages with lines
 * downloaded from each URL into one list. initPaintData then takes each page's last wall.clear
 * time from getClearData and keeps, per page, only later wall.draw bodies with undo steps applied.
 * The downloads block the subscribing thread.
 */
package com.weldemex.v3.eslive.util

import com.weldemex.v3.eslive.canvas.Shape
import com.weldemex.v3.eslive.entity.PaintData
import com.weldemex.v3.eslive.event.Event
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent

import okhttp3.OkHttpClient
import okhttp3.Request

import rx.Observable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 当P1 T2都不为null才执行内部block代码，block中接受P1,P2对象，
 */
inline fun <T1 : Any, T2 : Any, R : Any> safeLet(p1: T1?, p2: T2?, block: (T1, T2) -> R?): R? {
    // Runs block only if every argument is non-null; a null result can mean a null argument or a
    // null returned by block. The later overloads apply the same rule to more arguments.
    return if (p1 != null && p2 != null) block(p1, p2) else null
}

inline fun <T1 : Any, T2 : Any, T3 : Any, R : Any> safeLet(
        p1: T1?,
        p2: T2?,
        p3: T3?,
        block: (T1, T2, T3) -> R?
): R? {
    return if (p1 != null && p2 != null && p3 != null) block(p1, p2, p3) else null
}

inline fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> safeLet(
        p1: T1?,
        p2: T2?,
        p3: T3?,
        p4: T4?,
        block: (T1, T2, T3, T4) -> R?
): R? {
    return if (p1 != null && p2 != null && p3 != null && p4 != null) block(p1, p2, p3, p4) else null
}

inline fun <T1 : Any, T2 : Any, T3 : Any, T4 : Any, T5 : Any, R : Any> safeLet(
        p1: T1?,
        p2: T2?,
        p3: T3?,
        p4: T4?,
        p5: T5?,
        block: (T1, T2, T3, T4, T5) -> R?
): R? {
    return if (p1 != null && p2 != null && p3 != null && p4 != null && p5 != null) block(p1, p2, p3, p4, p5) else null
}

/**
 * 调度器配置与生命周期控制
 */
fun <T> applySchedulerAndLifecycle(lifecycleProvider: LifecycleProvider<ActivityEvent>, subscriberOn: Scheduler = Schedulers.io(), observeOn: Scheduler = AndroidSchedulers.mainThread()): Observable.Transformer<T, T> {
    // bindToLifecycle ends the stream at the activity event that mirrors the one current at
    // subscription, e.g. onResume is paired with onPause.
    return Observable.Transformer { observer ->
        observer.subscribeOn(subscriberOn)
                .observeOn(observeOn)
                .compose(lifecycleProvider.bindToLifecycle())
    }
}

/**
 * 通过paintUrls和初始的paint消息初始化paintData。
 */
fun initPaintDataFromQueryResult(urls: List<String>, msgs: List<String>): Observable<MutableList<PaintData>> {
    val paintDataList = msgs.map { PaintData.fromPaintEvent(Event.fromString(it)) }.toMutableList()
    val httpClient = OkHttpClient.Builder().build()
    // Each emission is this same growing list, so subscribers see cumulative data once per URL;
    // with no URLs nothing is emitted, not even the parsed messages.
    return Observable.from(urls)
            .flatMap { s ->
                val request = Request.Builder().url("http://$s").get()
                        .build()
                // execute blocks, so the URLs are fetched one after another on the subscribing
                // thread.
                val response = httpClient.newCall(request).execute()
                // brush事件是json转义的数据，使用\r\n区分每条json
                Observable.just(response?.body()?.string()?.split("\r\n"))
            }
            .flatMap {
                // A null body adds nothing, but the list is still emitted.
                it?.let {
                    // 过滤掉空字符串
                    val filter = it.filter { it.isNotEmpty() }
                    // filter中的每个字符串转化成json对象
                    val data = filter.map { PaintData.fromPaintEvent(Event.fromString(it)) }
                    paintDataList.addAll(data)
                }
                Observable.just(paintDataList)
            }
}

/**
 * 返回一个以页为单位组成的map，并且，与页为单位存储的，没有wall.clear类型的paint数据，其中map中包含的数据已经剔除掉了wall.clear之前的数据。
 */
fun initPaintData(paintData: MutableList<PaintData>): Map<Int, MutableList<PaintData.Body>> {
    val clearData = getClearData(paintData)
    return filterPaintDataByClearData(paintData, clearData)
}

/**
 * 根据期望的ratio，修正实际的宽度和高度。
 */
fun calculateWidthHeightByExpectRatio(originWidth: Int, originHeight: Int, expectRatio: Float): Pair<Int, Int> {
    // With expectRatio 4/3, 1920x1080 (ratio 1.78) becomes (1440, 1080) and 800x1200 (ratio 0.67)
    // becomes (800, 600); toInt truncates.
    val currentRatio = (originWidth / originHeight.toFloat())
    //如果当前的比例大于尺寸比例，则按照高度来计算适应宽度，否则则按照宽度计算适应高度
    val currentWidth = if (currentRatio > expectRatio) (originHeight * expectRatio).toInt() else originWidth
    val currentHeight = if (currentRatio > expectRatio) originHeight else (currentWidth / expectRatio).toInt()
    return Pair(currentWidth, currentHeight)
}

/**
 * 根据clear信号来过滤paintData数据：
 * 1. 每个页码只有最后一个clear之后的数据有效
 * 2. 每个页码的shapeType为8的项，会清除上一条数据。
 */
private fun filterPaintDataByClearData(paintData: MutableList<PaintData>, clearPageData: HashMap<Int, Long>): Map<Int, MutableList<PaintData.Body>> {
    val initPaintData = mutableMapOf<Int, MutableList<PaintData.Body>>()
    paintData.filter {
        it.type == "wall.draw"
    }.filter {
        // Stored clear times are always above zero, so only draws strictly after the page's last
        // clear survive; a draw with an equal time is dropped.
        clearPageData[it.body.page] == null || clearPageData[it.body.page] != 0L && it.time > clearPageData[it.body.page]!!
    }.groupBy {
        it.body.page
    }.forEach {
        initPaintData[it.key] = mutableListOf()
        // value 代表当前对应的page list
        it.value.forEach { item ->
            if (item.body.shapeType != Shape.UNDO) {
                initPaintData[it.key]?.add(item.body)
            } else if (initPaintData[it.key]!!.isNotEmpty()) {
                initPaintData[it.key]?.removeAt(initPaintData[it.key]!!.size - 1)
            }
        }
    }
    return initPaintData
}

/**
 * 获取每页最后一条clear信号。
 */
private fun getClearData(brushPaths: MutableList<PaintData>): HashMap<Int, Long> {
    val clearPageData = hashMapOf<Int, Long>()
    brushPaths.filter {
        it.type == "wall.clear"
    }.forEach {
        // Unseen pages start at 0, so clears with a time of 0 or less are never stored.
        val appear = if (clearPageData.containsKey(it.body.page)) clearPageData[it.body.page]!! else 0L
        if (it.time > appear) {
            clearPageData[it.body.page] = it.time
        }
    }
    return clearPageData
}
