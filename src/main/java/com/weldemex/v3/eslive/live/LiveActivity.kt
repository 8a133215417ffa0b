/*
 * The live class: the activity hosts the four view managers (video, document wall, chat and questions,
 * the teacher's video playlist). It reads the connect params and the server time through the live API,
 * starts the log service, binds the MQTT EventService and logs in; the server's events then go to each
 * manager that supports them, those that belong to the stream's time through an EventLooper. The managers'
 * own events come back through one listener, which sends the server's ops to the broker and handles the
 * local ones here. Leaving logs out.
 */
package com.weldemex.v3.eslive.live

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.google.android.material.tabs.TabLayout
import com.weldemex.eslive.R
import com.weldemex.eslive.athena.http.HttpUtils
import com.weldemex.eslive.athena.util.GsonUtil
import com.weldemex.v3.eslive.Api
import com.weldemex.v3.eslive.entity.Announcement
import com.weldemex.v3.eslive.entity.ErrorMessage
import com.weldemex.v3.eslive.entity.LiveRoomEnv
import com.weldemex.v3.eslive.entity.RoomData
import com.weldemex.v3.eslive.event.Event
import com.weldemex.v3.eslive.event.EventLooper
import com.weldemex.v3.eslive.event.ServerEvent
import com.weldemex.v3.eslive.event.ViewManagerEvent
import com.weldemex.v3.eslive.live.mqtt.EventReceiver
import com.weldemex.v3.eslive.live.mqtt.EventService
import com.weldemex.v3.eslive.live.widget.AdViewManager
import com.weldemex.v3.eslive.live.widget.ChatFragment
import com.weldemex.v3.eslive.live.widget.ChatViewManager
import com.weldemex.v3.eslive.live.widget.DocViewManager
import com.weldemex.v3.eslive.live.widget.HotQuestionFragment
import com.weldemex.v3.eslive.live.widget.LiveViewManager
import com.weldemex.v3.eslive.live.widget.MyQuestionFragment
import com.weldemex.v3.eslive.live.widget.ViewManager
import com.weldemex.v3.eslive.log.LogService
import com.weldemex.v3.eslive.util.DisplayMode
import com.weldemex.v3.eslive.util.NetworkState
import com.weldemex.v3.eslive.util.applySchedulerAndLifecycle
import com.weldemex.v3.eslive.util.replaceFragmentInActivity
import com.trello.navi.component.support.NaviAppCompatActivity
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent
import com.trello.rxlifecycle.navi.NaviLifecycle

import rx.Observable

class LiveActivity : NaviAppCompatActivity() {
    companion object {
        const val TAG = "LiveActivity"

        @Keep
        const val ACTION = "athena.ui.v3.LiveActivity"

        /** The managers' events that stay on this screen; every other one goes to the server. */
        private val LOCAL_OPS = arrayOf(ViewManagerEvent.TOAST, ViewManagerEvent.SHOW_LAST_ANNOUNCEMENT,
                ViewManagerEvent.DESKTOP_SHARE_START, ViewManagerEvent.DESKTOP_SHARE_END, ViewManagerEvent.CHAT_DANMAKU)
    }

    /**
     * Created on first use; shared by every manager and by each Rx chain here through
     * applySchedulerAndLifecycle.
     */
    private val activityLifeProvider: LifecycleProvider<ActivityEvent> by lazy {
        NaviLifecycle.createActivityLifecycleProvider(this)
    }

    private val version = "1.0.5"
    /**
     * Set from the live ticket and used as the Auth-Token header, for getConnectParams and by
     * LogService; it stays unset when onCreate leaves early.
     */
    private lateinit var token: String
    private lateinit var httpUrl: String

    /**
     * Parent of whichever container floats; updateDisplayMode moves the two containers between
     * this and mainContainer.
     */
    private lateinit var rootLayout: RelativeLayout
    private lateinit var mainContainer: FrameLayout
    private lateinit var docContainer: View
    private lateinit var videoContainer: View
    private lateinit var announcementView: TextView

    /**
     * Only set after a valid ticket, so its isInitialized state tells the lifecycle callbacks
     * whether onCreate got past the ticket check.
     */
    private lateinit var chatViewManager: ChatViewManager
    /**
     * Filled in a fixed order (video, documents, chat, ad), and every broadcast to the managers
     * walks that order.
     */
    private val viewManagers = mutableListOf<ViewManager>()

    /**
     * Null until the connect params arrive; every report goes through ?. and is skipped before
     * then.
     */
    private var logService: LogService? = null
    /**
     * Set when the service binds and cleared when it drops; sends made while it is null are
     * skipped.
     */
    private var eventBinder: EventService.EventServiceBinder? = null
    private var serviceBound = false
    /**
     * Turned on by the first broker reconnect and never turned off here, so every later login
     * success tells the managers it is a reconnect.
     */
    private var isReconnected = false

    /** Holds the server's events that belong to the stream until the stream's time reaches them. */
    private val eventLooper = EventLooper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.eslive_live_layout)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val liveTicket = intent.getSerializableExtra("live_ticket") as? HashMap<String, Any?>
        // The cast admits null but not another type: a non-String value throws here.
        val token = liveTicket?.get("token") as String?
        val url = liveTicket?.get("httpUrl") as String?
        if (liveTicket == null || token == null || url == null) {
            // Without a token or URL there is nothing to connect to; the return leaves every
            // lateinit field unset.
            Toast.makeText(this, "直播Token为空", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        this.token = token
        this.httpUrl = url

        // Fills the shared metrics with the display's full size, system bars included, before any
        // view or manager is set up.
        windowManager.defaultDisplay.getRealMetrics(LiveRoomEnv.realDisplayMetrics)
        initView()
        initViewManagers()

        // Each item the looper emits is a collection of events; Observable.from splits it, so
        // events are dispatched one at a time, with errors only logged.
        eventLooper.listener = { events ->
            events.flatMap { Observable.from(it) }
                    .compose(applySchedulerAndLifecycle(activityLifeProvider))
                    .subscribe({ dispatchServerEvent(it) }, { Log.e(TAG, Log.getStackTraceString(it)) })
        }
        eventLooper.requestStart()
        // Registered before connect so no broker broadcast is missed; not exported, so only
        // broadcasts from inside the app arrive, matching the package MQTTClientListener sets.
        ContextCompat.registerReceiver(this, eventReceiver, IntentFilter(EventReceiver.ACTION_NAME), ContextCompat.RECEIVER_NOT_EXPORTED)
        connect()
    }

    private fun initView() {
        rootLayout = findViewById(R.id.rl_live_root)
        mainContainer = findViewById(R.id.fl_main_container)
        docContainer = findViewById(R.id.container_doc_view)
        videoContainer = findViewById(R.id.container_video_view)
        announcementView = findViewById(R.id.tv_last_announcement)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        findViewById<TextView>(R.id.tv_live_title).text = intent.getStringExtra("course_title")

        // The tabs show the chat, the hot questions or the user's own questions.
        val tabContainers = listOf<View>(findViewById(R.id.fl_chat_fragment), findViewById(R.id.fl_hot_question_fragment),
                findViewById(R.id.fl_my_question_fragment))
        // A tab's position indexes tabContainers, so the tabs must stand in the same order:
        // position 1 shows only the hot questions and hides the other two.
        findViewById<TabLayout>(R.id.tl_chat_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabContainers.forEachIndexed { index, container ->
                    container.visibility = if (index == tab.position) View.VISIBLE else View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // do nothing
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // do nothing
            }
        })
    }

    private fun initViewManagers() {
        // The chat manager gets its input views, keyboard service and three fragments before those
        // fragments are put into their containers below.
        chatViewManager = ChatViewManager(rootLayout, resources, activityLifeProvider).apply {
            inputMessageView = findViewById(R.id.ll_input_message)
            imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            chatFragment = ChatFragment()
            hotQuestionFragment = HotQuestionFragment()
            myQuestionFragment = MyQuestionFragment()
        }
        replaceFragmentInActivity(chatViewManager.chatFragment, R.id.fl_chat_fragment)
        replaceFragmentInActivity(chatViewManager.hotQuestionFragment, R.id.fl_hot_question_fragment)
        replaceFragmentInActivity(chatViewManager.myQuestionFragment, R.id.fl_my_question_fragment)
        val adViewManager = AdViewManager(docContainer, resources, activityLifeProvider)
        adViewManager.appContext = applicationContext

        viewManagers.add(LiveViewManager(videoContainer, resources, activityLifeProvider))
        viewManagers.add(DocViewManager(docContainer, resources, activityLifeProvider))
        viewManagers.add(chatViewManager)
        viewManagers.add(adViewManager)
        viewManagers.forEach {
            it.eventListener = eventListener
            it.onCreate()
        }
    }

    /**
     * Builds a new Api on each call, carrying the token and client version as headers.
     */
    private fun getApi(): Api {
        return HttpUtils.getInstance()
                .baseOnLiveApi(httpUrl, "3")
                .addHeader("Auth-Token", token)
                .addHeader("User-Agent", "ESLive Android SDK/$version")
                .createApi(Api::class.java)
    }

    /**
     * The server's time first, so that every event and log of this client is stamped in it, then the
     * connect params; the log service and the MQTT service follow from them.
     */
    private fun connect() {
        val api = getApi()
        api.getServerTime()
                .flatMap {
                    // The body is the server's clock as plain text; trim drops surrounding
                    // whitespace, and text that is not a number throws, ending in the error branch
                    // below.
                    val serverTime = it.string().trim().toLong()
                    // Offset of the server's clock from this device's: a server time of 1000500
                    // against a local 1000000 gives 500.
                    LiveRoomEnv.serverTimeDelay = serverTime - System.currentTimeMillis()
                    // login and logout stamp their events with this value.
                    LiveRoomEnv.currentTimeBasedOnServerTime = serverTime
                    api.getConnectParams(token)
                }
                .compose(applySchedulerAndLifecycle(activityLifeProvider))
                .subscribe({
                    // Stored before binding, because onServiceConnected and MQTTClient read the IM
                    // settings from here.
                    LiveRoomEnv.connectParams = it
                    logService = LogService(token, version, it.logReportUrl, activityLifeProvider).apply {
                        reportClientInfo()
                        reportServerTimeDelay(LiveRoomEnv.serverTimeDelay)
                    }
                    viewManagers.forEach { manager -> manager.logService = logService }
                    serviceBound = bindService(Intent(this, EventService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
                }, {
                    // Any failure in the chain, from the time request to a malformed time or the
                    // params call, closes the screen.
                    Log.e(TAG, Log.getStackTraceString(it))
                    Toast.makeText(this, R.string.eslive_connect_error, Toast.LENGTH_LONG).show()
                    finish()
                })
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Binding in this process hands back the service's own binder object, so a plain cast
            // gives the EventServiceBinder.
            val binder = service as EventService.EventServiceBinder
            eventBinder = binder
            val params = LiveRoomEnv.connectParams
            // Connecting blocks until the client has handed in its token and subscribed: the login's
            // answers come to those subscriptions.
            Observable.fromCallable { binder.connect(params.im.server, params.im.port, params.clientId) }
                    .compose(applySchedulerAndLifecycle(activityLifeProvider))
                    .subscribe({ login() }, { Log.e(TAG, Log.getStackTraceString(it)) })
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Later sends and the logout in onDestroy then do nothing.
            eventBinder = null
        }
    }

    private fun login() {
        logService?.reportLoginRequest()
        // The answer comes back as an event that dispatchServerEvent routes to onLoginSuccess or
        // onLoginFailed.
        eventBinder?.login(Event(LiveRoomEnv.currentTimeBasedOnServerTime, 0, ServerEvent.LOGIN,
                LiveRoomEnv.connectParams.clientId))
    }

    private val eventReceiver = object : EventReceiver() {
        override fun onConnected() {
            logService?.reportIMConnectSuccess()
        }

        override fun onReconnected() {
            isReconnected = true
            // The MQTT client reconnected on its own; logging in again brings the room state back,
            // now flagged as a reconnect.
            login()
        }

        override fun onDisconnected() {
            // Stays disconnected until onLoginSuccess sets it back; reconnecting is left to the
            // MQTT client's automatic reconnect.
            LiveRoomEnv.networkState = NetworkState.DISCONNECTED
            logService?.reportIMConnectError()
            viewManagers.forEach { it.onServerDisconnected() }
        }

        override fun onEventReceived(topic: String, event: Event) {
            // Ops in needIgnoreEventOp are handled at once; every other event is queued in the
            // looper.
            if (event.op in ServerEvent.needIgnoreEventOp) {
                dispatchServerEvent(event)
            } else {
                eventLooper.pushEvent(event)
            }
        }
    }

    private fun dispatchServerEvent(event: Event) {
        // Login answers are handled here and reach no manager; any other op goes to every manager
        // whose isSupportEvent accepts it, in list order, each as its own one-item Observable.
        when (event.op) {
            ServerEvent.Result.LOGIN_SUCCESS -> onLoginSuccess(event)
            ServerEvent.Result.LOGIN_FAILED -> onLoginFailed(event)
            else -> viewManagers.filter { it.isSupportEvent(event) }.forEach { it.receiveServerEvent(Observable.just(event)) }
        }
        // A layout change recomputes the display mode after the managers have seen the event.
        if (event.op == ServerEvent.ROOM_CHANGE_LAYOUT) {
            updateDisplayMode()
        }
    }

    /** The room's state and this client come with the login's success: every manager starts from them. */
    private fun onLoginSuccess(event: Event) {
        // Parsed from the event's JSON data; updateDisplayMode below reads its primaryScreen, so
        // this has to come first.
        LiveRoomEnv.roomData = GsonUtil.parseJson(event.data.toString(), RoomData::class.java)
        LiveRoomEnv.networkState = NetworkState.CONNECTED
        logService?.reportLoginSuccess()
        viewManagers.forEach { it.onServerConnected(isReconnected) }
        updateDisplayMode()
    }

    private fun onLoginFailed(event: Event) {
        val error = GsonUtil.parseJson(event.data.toString(), ErrorMessage::class.java)
        logService?.reportLoginFail(error.code, error.message)
        Toast.makeText(this, error.message, Toast.LENGTH_LONG).show()
        finish()
    }

    /** The managers' events: the server's ops go to the broker, chat on the normal topic; local ops stay here. */
    private val eventListener: (Observable<Event>) -> Unit = { events ->
        events.subscribe { event ->
            when (event.op) {
                in LOCAL_OPS -> handleLocalEvent(event)
                // Chat goes out through sendChat on the normal topic; every other server op goes
                // through send on the VIP topic.
                ServerEvent.CHAT_SEND -> eventBinder?.sendChat(event)
                else -> eventBinder?.send(event)
            }
        }
    }

    private fun handleLocalEvent(event: Event) {
        when (event.op) {
            // tip holds a string resource id, so this uses the makeText overload that takes one.
            ViewManagerEvent.TOAST -> Toast.makeText(this, event.data.asJsonObject["tip"].asInt, Toast.LENGTH_SHORT).show()
            ViewManagerEvent.SHOW_LAST_ANNOUNCEMENT -> {
                announcementView.text = GsonUtil.parseJson(event.data.toString(), Announcement::class.java).content
                announcementView.visibility = View.VISIBLE
            }
            ViewManagerEvent.DESKTOP_SHARE_START, ViewManagerEvent.DESKTOP_SHARE_END -> {
                LiveRoomEnv.isDesktopSharing = event.op == ViewManagerEvent.DESKTOP_SHARE_START
                updateDisplayMode()
            }
        }
    }

    /**
     * The video takes the main frame while the camera is the room's main view or a desktop is shared,
     * the document wall otherwise; the other one floats. The two trade places and layouts.
     */
    private fun updateDisplayMode() {
        // Example: primaryScreen camera without sharing gives VIDEO_MODE, any desktop sharing
        // gives VIDEO_MODE whatever the primary screen, everything else DOC_MODE.
        val videoInMain = LiveRoomEnv.isDesktopSharing || LiveRoomEnv.roomData.state.primaryScreen == "camera"
        val displayMode = if (videoInMain) DisplayMode.VIDEO_MODE else DisplayMode.DOC_MODE
        // The containers only move when the mode actually flips.
        if (displayMode == LiveRoomEnv.currentDisplayMode) {
            return
        }
        LiveRoomEnv.currentDisplayMode = displayMode
        val toMain = if (videoInMain) videoContainer else docContainer
        val toFloat = if (videoInMain) docContainer else videoContainer
        // toFloat still sits in the main frame, so its params are the main frame's, and toMain's
        // are the floating ones.
        val mainParams = toFloat.layoutParams
        val floatParams = toMain.layoutParams
        // Each view leaves its old parent before it is added to the new one, since addView throws
        // for a view that still has a parent.
        mainContainer.removeView(toFloat)
        rootLayout.removeView(toMain)
        toMain.layoutParams = mainParams
        toFloat.layoutParams = floatParams
        mainContainer.addView(toMain)
        rootLayout.addView(toFloat)
        viewManagers.forEach { it.onDisplayModeChanged() }
    }

    override fun onStart() {
        super.onStart()
        // onCreate may have stopped early, and then nothing was set up.
        if (!::chatViewManager.isInitialized) {
            return
        }
        // The chat list's layout is the athena classroom's too: this screen shows its announcement
        // filter and has an input row of its own in place of the list's.
        chatViewManager.chatFragment.view?.run {
            findViewById<View>(R.id.cb_only_announcement_view).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_chat_input).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        viewManagers.forEach { it.onResume() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        viewManagers.forEach { it.onScreenOrientationChange(newConfig.orientation) }
    }

    /** A touch outside the input and the views that send it hides the keyboard. */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the first touch of a gesture is checked, and only after setup.
        if (ev.action == MotionEvent.ACTION_DOWN && ::chatViewManager.isInitialized) {
            val touchViews = chatViewManager.getTouchViewIds().map { findViewById<View>(it) } + chatViewManager.mInputMessage
            val rect = Rect()
            // getGlobalVisibleRect is false for a view that is not shown, so a hidden view never
            // counts as touched.
            if (touchViews.none { it.getGlobalVisibleRect(rect) && rect.contains(ev.rawX.toInt(), ev.rawY.toInt()) }) {
                chatViewManager.imm.hideSoftInputFromWindow(chatViewManager.mInputMessage.windowToken, 0)
            }
        }
        // The touch is passed on in every case; hiding the keyboard does not consume it.
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nothing was bound or registered if onCreate stopped at the ticket check.
        if (!::chatViewManager.isInitialized) {
            return
        }
        // Logout is sent before unbinding, while the binder still exists; if the service never
        // bound, it is skipped.
        eventBinder?.logout(Event(LiveRoomEnv.currentTimeBasedOnServerTime, 0, ServerEvent.LOGOUT,
                LiveRoomEnv.connectParams.clientId))
        unregisterReceiver(eventReceiver)
        if (serviceBound) {
            unbindService(serviceConnection)
        }
        eventLooper.requestStop()
        viewManagers.forEach { it.onDestroy() }
        // Shared state is reset last, because the logout above still reads connectParams from it.
        LiveRoomEnv.restore()
    }
}
