/*
 * Plays a playlist of HLS ad videos in an ExoPlayer view inside a live room, steered by server
 * events. The init block maps event op names to handlers, and onCreate must run before any of them
 * because it builds the player and view they use. The handlers share playerList, curAd and
 * playerMode: they pick an item by its "no" field and reload it through startPlayer. When a video
 * ends, onPlayerStateChanged picks the next item from the mode. The view is shown only while the
 * room's primaryScreen is "player", and playback errors are sent on as a local "video_toast"
 * event.
 */
package com.weldemex.v3.eslive.live.widget

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.util.Log
import android.view.View
import com.weldemex.eslive.R
import com.weldemex.eslive.athena.util.GsonUtil
import com.weldemex.v3.eslive.entity.AdItem
import com.weldemex.v3.eslive.entity.LiveRoomEnv
import com.weldemex.v3.eslive.event.Event
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.gson.JsonObject
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent

class AdViewManager(view: View,
                    resources: Resources,
                    lifecycleProvider: LifecycleProvider<ActivityEvent>) : ViewManager(view,
        resources,
        lifecycleProvider), Player.Listener {

    /**
     * Must be set before onCreate, which uses it to build the data source, track selector,
     * renderers and player.
     */
    lateinit var appContext: Context
    private lateinit var videoView: PlayerView
    private var videoTrackSelectionFactory: ExoTrackSelection.Factory? = null
    private lateinit var dataSourceFactory: DataSource.Factory
    private lateinit var player: SimpleExoPlayer

    /**
     * Item whose URL is loaded now; incoming events compare their "no" against it, and it becomes
     * null when a lookup by an unknown no fails.
     */
    private var curAd: AdItem? = null
    /**
     * Replaced as a whole by setPlaylist, by a matching state.result, or by the room snapshot in
     * onServerConnected.
     */
    private var playerList: List<AdItem> = emptyList()
    /**
     * Used by onPlayerStateChanged to pick what plays after the current video ends.
     */
    private var playerMode: PlayerMode = PlayerMode.SEQUENCE_REPEAT
    private var reqId: String? = null

    /**
     * Each handler reads event.data as a JSON object and pulls named fields from it.
     */
    init {
        eventHandlers["room.changeScreen"] = this::onChangeMainLayout
        eventHandlers["player.setPlaylist"] = this::onSetPlayerList
        eventHandlers["player.setMode"] = this::onSetPlayerMode
        eventHandlers["player.play"] = this::onSetPlayerPlay
        eventHandlers["player.pause"] = this::onSetPlayerPause
        eventHandlers["player.seek"] = this::onSetPlayerSeek
        eventHandlers["state.result"] = this::onResultPlayerList
        eventHandlers["room.updateStatus"] = this::onServerUpdateRoom


    }

    /**
     * playWhenReady is set before any media is loaded, so the first prepare starts playback at
     * once; adding this as listener is what delivers the end and error callbacks below.
     */
    override fun onCreate() {
        videoView = view.findViewById(R.id.ad_player_view)
        videoView.useController = false
        // Create a default player
        dataSourceFactory = DefaultDataSourceFactory(
                appContext,
                "ESLive Android SDK/1.0.5"
                )
        videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(appContext, videoTrackSelectionFactory!!)
        val loadControl = DefaultLoadControl()
        val renderersFactory = DefaultRenderersFactory(appContext)

        player = SimpleExoPlayer.Builder(
                appContext,
                renderersFactory
        ).setTrackSelector(trackSelector).setLoadControl(loadControl).build()
        player.playWhenReady = true
        videoView.player = player
        player.addListener(this)
    }

    /**
     * Restores the playlist from the room state snapshot and starts its first item from the start;
     * an empty snapshot returns before the visibility step.
     */
    override fun onServerConnected(isReconnected: Boolean) {
        val player = LiveRoomEnv.roomData.state.player
        if (player != null) {
            Log.d(TAG, "onSetPlayerList: $playerList")
            if (player.items.isEmpty()) {
                return
            }
            playerMode = getPlayerMode(player.mode)
            playerList = player.items.toList()
            curAd = playerList.first()
            startPlayer(curAd!!.args.url, 0)
        }

        // The item is still loaded but left paused when another screen is primary; the view's
        // visibility is not changed on this path.
        if(LiveRoomEnv.roomData.state.primaryScreen != "player"){
            this.player.playWhenReady=false
            return
        }
        videoView.visibility=View.VISIBLE
    }

    /**
     * The player is released after pausing and must not be used by any handler afterwards.
     */
    override fun onDestroy() {
        stopPlayer()
        player.release()
    }

    /**
     * Only "closed" is acted on: playback pauses and the view hides, while the loaded media and
     * its position stay; other statuses are ignored.
     */
    private fun onServerUpdateRoom(event: Event){
        val status = event.data.asJsonObject["status"].asString
        when(status){
            "closed" -> {
                stopPlayer()
                videoView.visibility=View.INVISIBLE
            }
        }

    }

    override fun onDisplayModeChanged() {
    }

    private fun onChangeMainLayout(event: Event) {
        // The screens are stored in the shared room state so later onServerConnected calls see
        // them.
        LiveRoomEnv.roomData.state.primaryScreen = event.data.asJsonObject["primary"].asString
        LiveRoomEnv.roomData.state.secondaryScreen = event.data.asJsonObject["secondary"].asString
        if(LiveRoomEnv.roomData.state.primaryScreen != "player"){
            player.playWhenReady=false
            videoView.visibility=View.INVISIBLE
            return
        }
        // Showing the view does not resume playback; a play event is still needed.
        videoView.visibility=View.VISIBLE
    }

    /**
     * The same item seeks within the loaded media; another item is loaded at that position. An
     * unknown no sets curAd to null and leaves the old media running.
     */
    private fun onSetPlayerSeek(event: Event) {
        val no = event.data.asJsonObject["no"].asString
        val seek = event.data.asJsonObject["time"].asLong
        Log.d(TAG, "onSetPlayerSeek: $no, seek: $seek")

        if (no == curAd?.no) {
            player.seekTo(seek)
        } else {
            curAd = getAdItem(no)
            curAd?.let {
                startPlayer(it.args.url, seek)
            }

        }

    }

    /**
     * The no field is only logged; whatever is loaded is paused.
     */
    private fun onSetPlayerPause(event: Event) {
        Log.d(TAG, "onSetPlayerPause: ${event.data.asJsonObject["no"].asString}")
        player.playWhenReady = false
    }

    /**
     * The same item resumes from its current position; a different item restarts from 0 through
     * startPlayer.
     */
    private fun onSetPlayerPlay(event: Event) {
        val no = event.data.asJsonObject["no"].asString
        Log.d(TAG, "onSetPlayerPlay: $no")
        if (curAd?.no == no) {
            player.playWhenReady = true
            return
        } else {
            curAd = getAdItem(no)
            curAd?.let {
                startPlayer(it.args.url, 0)
            }
        }
    }

    /**
     * The mode applies to the whole playlist; a different no also switches to that item from the
     * start.
     */
    private fun onSetPlayerMode(event: Event) {
        val no = event.data.asJsonObject["no"].asString
        val mode = event.data.asJsonObject["mode"].asString
        playerMode = getPlayerMode(mode)
        Log.d(TAG, "onSetPlayerMode: $mode, no: $no")
        if (curAd?.no == no) {
            return
        } else {
            curAd = getAdItem(no)
            curAd?.let {
                startPlayer(it.args.url, 0)
            }
        }
    }

    /**
     * An empty list pauses but keeps the old media loaded. Otherwise the first item always
     * restarts from 0, even if it was the one already playing.
     */
    private fun onSetPlayerList(event: Event) {
        val data = event.data.asJsonObject
        val mode = data["mode"].asString
        val items = GsonUtil.parseJson<Array<AdItem>>(data["items"].toString(), Array<AdItem>::class.java).toList()
        playerList = items
        playerMode = getPlayerMode(mode)
        Log.d(TAG, "onSetPlayerList: $playerList")
        if (playerList.isEmpty()) {
            stopPlayer()
            return
        }

        curAd = playerList.first()
        startPlayer(curAd!!.args.url, 0)
    }

    /**
     * Handles only the reply whose reqId matches this field. Because forEach is inline, the return
     * on an empty list leaves the whole method and skips any later result entries.
     */
    private fun onResultPlayerList(event: Event) {
        if(event.data.asJsonObject["reqId"].asString!=reqId) return

        event.data.asJsonObject["result"].asJsonArray.forEach {
            if(it.asJsonObject["type"].asString=="player"){
                val player=it.asJsonObject["data"].asJsonObject
                val mode = player["mode"].asString
                val pause = player["pause"].asInt
                val items = GsonUtil.parseJson<Array<AdItem>>(player["items"].toString(), Array<AdItem>::class.java).toList()
                playerList = items
                playerMode = getPlayerMode(mode)
                if (playerList.isEmpty()) {
                    return
                }
                curAd = playerList.first()
                startPlayer(curAd!!.args.url, 0)
                // With pause 1 the first item is still loaded and seeked to 0, but it stays
                // paused.
                if(pause==1) this.player.playWhenReady=false
            }
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    /**
     * Every call builds a fresh HLS source and forces playWhenReady on, so callers that want a
     * paused item must clear it afterwards, as onResultPlayerList does; time is passed to seekTo
     * in milliseconds.
     */
    private fun startPlayer(url: String, time: Long) {
        val mediaSource = HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(url))
        player.playWhenReady=true;
        player.prepare(mediaSource)
        player.seekTo(time)
    }

    /**
     * Only pauses; the media stays prepared and keeps its position.
     */
    private fun stopPlayer() {
        player.playWhenReady=false;
    }

    /**
     * With duplicate numbers the earliest item in the list wins; no match gives null.
     */
    private fun getAdItem(no: String): AdItem? {
        return playerList.firstOrNull { it.no == no }
    }

    override fun onTracksChanged(tracks: Tracks) {
    }

    /**
     * Runs only on STATE_ENDED; a null curAd or URL returns without starting anything.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            when (playerMode) {
                PlayerMode.SINGLE_REPEAT -> {
                    startPlayer(curAd?.args?.url ?: return, 0)
                }
                PlayerMode.SEQUENCE_REPEAT -> {
                    // indexOf compares with equals, so after the list is replaced curAd may no
                    // longer be found and playback simply stops.
                    val index = playerList.indexOf(curAd ?: return)
                    if (index < 0) return
                    // after the last item, wrap around to the first one
                    curAd = playerList[if ((playerList.size - 1) <= index) {
                        -1
                    } else {
                        // For size 3, index 2 maps to -1 + 1 = 0 and index 0 maps to 1.
                        index
                    } + 1]
                    startPlayer(curAd?.args?.url ?: return, 0)
                }
            }
        }
    }

    /**
     * The tip holds the string resource id as an int, not the text; playback is neither retried
     * nor moved to the next item.
     */
    override fun onPlayerError(error: PlaybackException) {
        val data = JsonObject()
        data.addProperty("tip", R.string.video_player_error)
        sendEventToLocal(
            Event(
                timestamp = LiveRoomEnv.currentTimeBasedOnServerTime,
                op = "video_toast",
                senderId = LiveRoomEnv.connectParams.clientId,
                data = data
            )
        )
    }

    override fun onScreenOrientationChange(orientation: Int) {

    }

    override fun onServerDisconnected() {
    }

    /**
     * Only "repeat_one" gives SINGLE_REPEAT; any other string, unknown ones included, falls back
     * to SEQUENCE_REPEAT.
     */
    private fun getPlayerMode(mode: String): PlayerMode {
        return when (mode) {
            "repeat_one" -> {
                PlayerMode.SINGLE_REPEAT
            }
            else -> PlayerMode.SEQUENCE_REPEAT
        }
    }

    /**
     * SINGLE_REPEAT replays curAd, while SEQUENCE_REPEAT moves through playerList and wraps
     * around.
     */
    enum class PlayerMode {

        SINGLE_REPEAT,
        SEQUENCE_REPEAT
    }

    companion object {
        const val TAG = "AdViewManager"
    }
}
