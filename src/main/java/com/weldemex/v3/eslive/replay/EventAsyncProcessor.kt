/*
 * Builds replay timing data from network resources with RxJava 1 observables. Event logs are
 * downloaded and parsed, the stream numbers created in them are filtered to those with replay
 * metadata, each such stream's HLS playlists are fetched into segment lists, and their durations
 * are summed. Everything lives in the companion object, with no shared state beyond the compiled
 * regex. HTTP calls run synchronously inside the operators, on whatever thread subscribes.
 */
package com.weldemex.v3.eslive.replay

import com.weldemex.eslive.athena.util.GsonUtil
import com.weldemex.v3.eslive.entity.LiveStream
import com.weldemex.v3.eslive.event.Event
import com.weldemex.v3.eslive.replay.data.ReplayM3u8Info
import com.weldemex.v3.eslive.replay.data.ReplayMetaVideo
import com.weldemex.v3.eslive.replay.data.ReplayVideoTs
import okhttp3.OkHttpClient
import okhttp3.Request
import rx.Observable

class EventAsyncProcessor {
    companion object {
        /**
         * Matches an EXTINF line plus the next non-empty line, the segment URI; only the whole
         * match text is parsed later, never the groups.
         */
        private val PLAYLIST_REGEX = "#EXTINF:([^\\n\\r]*)[\\r\\n]+([^\\r\\n]+)".toRegex(
            RegexOption.MULTILINE
        )

        fun getVideoTsMap(
            playList: List<String>,
            replayVideoMap: Map<String, ReplayMetaVideo>
        ): Observable<Map<String, List<ReplayM3u8Info>>> {
            return Observable.just(playList)
                .flatMap { list ->
                    val result = mutableMapOf<String, List<ReplayM3u8Info>>()

                    val knownStreams = list.filter {
                        replayVideoMap.containsKey(it)
                    }

                    knownStreams.forEach { streamNo ->
                        val video = replayVideoMap[streamNo]
                        // A start time that is not a whole number, such as "12.5", falls back to
                        // 0, so that stream's playlists are timed from zero.
                        val startTime = try {
                            video!!.startTime.toLong()
                        } catch (e: NumberFormatException) {
                            0L
                        }
                        val videoList = generateReplayM3u8InfoList(video!!, streamNo, startTime)
                        // A stream number listed twice overwrites its earlier entry with a fresh
                        // download.
                        result[streamNo] = videoList
                        videoList.forEach { it.totalTime }
                    }
                    Observable.just(result)
                }
        }

        fun getVideoPlayList(
            events: List<Event>,
            replayVideoMap: Map<String, ReplayMetaVideo>
        ): Observable<List<String>> {
            return Observable.from(events)
                .filter { it.op == "stream.create" }
                .filter {
                    // The data is parsed as LiveStream here and again below; events without replay
                    // metadata are dropped, while repeated stream numbers stay in event order.
                    val liveStream = GsonUtil.parseJson(
                        it.data.toString(),
                        LiveStream::class.java
                    )
                    replayVideoMap.keys.contains(liveStream.streamNo)
                }
                .flatMap { Observable.just(GsonUtil.parseJson(it.data.toString(), LiveStream::class.java).streamNo) }
                .toList()
        }

        /**
         * The "https:" prefix expects scheme-relative URLs. Each URL emits its own list, so
         * subscribers get one list per URL, not a merged one. A missing body gives an empty list,
         * and blank lines, such as one after a trailing CRLF, are skipped.
         */
        fun loadEvents(urls: Array<String>): Observable<List<Event>> {
            val client = OkHttpClient.Builder().build()
            return Observable.from(urls)
                .flatMap { url ->
                    val request = Request.Builder().url("https:$url")
                        .get()
                        .build()
                    Observable.just(client.newCall(request).execute().body()?.string()?.split("\r\n"))
                }
                .flatMap {
                    val result = it?.filterNot { item -> item.isEmpty() }?.map { str ->
                        Event.fromString(str)
                    } ?: emptyList()
                    Observable.just(result)
                }
        }

        /**
         * Adds every playlist duration across all streams: A=[3000, 2000] and B=[1000] give 6000,
         * and an empty map emits 0.
         */
        fun getTotalTime(replayM3u8InfoListMap: Map<String, List<ReplayM3u8Info>>): Observable<Long> {
            return Observable.just(replayM3u8InfoListMap)
                .flatMap { map ->
                    val totalTimes = map.map { item ->
                        var totalTime = 0L
                        item.value.forEach {
                            totalTime += it.totalTime
                        }
                        totalTime
                    }
                    Observable.just(totalTimes.fold(0L) { acc, item ->
                        acc + item
                    })
                }
        }

        private fun generateReplayM3u8InfoList(
            replayMetaVideo: ReplayMetaVideo,
            streamNo: String,
            startSyncTime: Long
        ): List<ReplayM3u8Info> {
            val okHttpClient = OkHttpClient.Builder().build()
            val list = replayMetaVideo.hlsPlaylist
            // each playlist of a stream starts where the one before it ended
            var playlistSyncTime = startSyncTime

            // With start 1000 and a 5000 ms first playlist, the second starts at 6000. Because
            // also runs after construction, each info keeps its own start, not the advanced value.
            return list.mapIndexed { _, url ->
                val fullUrl = "https:$url"
                val request = Request.Builder().url(fullUrl).get().build()
                val response = okHttpClient.newCall(request).execute()
                // A null body throws ReplayStreamM3U8NotFoundException, ending the whole stream's
                // list.
                if (response.body() == null) {
                    throw ReplayStreamM3U8NotFoundException()
                }
                val content = response.body()!!.string()
                // tsSeq counts from 0 within this playlist only and restarts for every playlist.
                val tsList = PLAYLIST_REGEX.findAll(content).mapIndexed { tsSeq, matchResult ->
                    parseVideoTs(matchResult.value, tsSeq)
                }.toList()
                var tsListTotalTime = 0L
                tsList.forEach { videoTs -> tsListTotalTime += videoTs.duration.toLong() }
                ReplayM3u8Info(
                    tsListTotalTime,
                    fullUrl,
                    streamNo,
                    (replayMetaVideo.isRepairPush ?: 0) == 1,
                    replayMetaVideo.useFor,
                    tsList,
                    playlistSyncTime
                ).also { playlistSyncTime += tsListTotalTime }
            }.toList()
        }

        // Reads the EXTINF duration (seconds) and converts it to milliseconds
        private fun parseVideoTs(tsString: String, tsSeq: Int): ReplayVideoTs {
            val result = tsString.split(',', '\r', '\n')
            val strings = result[0].split(":")
            // "#EXTINF:4.5,\nseg.ts" becomes "#EXTINF:4.5", then "4.5", giving 4500. The product
            // is truncated, and a non-numeric value throws NumberFormatException.
            val duration = (strings[1].toFloat() * 1000).toInt()
            return ReplayVideoTs(duration, tsSeq)
        }
    }
}
