/*
 * Drives the live room's chat input bar and sends server events for chat, mute state, notices and
 * questions to the chat, hot-question and my-question fragments. The init block puts one handler
 * per event name into the inherited eventHandlers map. Callers must assign inputMessageView, imm
 * and the three fragments before onCreate runs and before events arrive, because all of them are
 * lateinit. On the first connection a state.query with a fresh reqId is sent, and its matching
 * state.result fills the question lists and the notice history. Mute flags live in
 * LiveRoomEnv.roomData, and user mute and room mute each disable input until both are lifted.
 */
package com.weldemex.v3.eslive.live.widget

import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.content.res.Resources
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import com.weldemex.eslive.R
import com.weldemex.eslive.athena.entity.IMChatMessage
import com.weldemex.eslive.athena.util.GsonUtil
import com.weldemex.v3.eslive.entity.Announcement
import com.weldemex.v3.eslive.entity.LiveRoomEnv
import com.weldemex.v3.eslive.entity.Question
import com.weldemex.v3.eslive.event.Event
import com.weldemex.v3.eslive.util.NetworkState
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.android.ActivityEvent
import java.util.UUID

class ChatViewManager(
        view: View,
        resources: Resources,
        lifecycleProvider: LifecycleProvider<ActivityEvent>) :
        ViewManager(view, resources, lifecycleProvider), View.OnClickListener {

  private val mChatLoadProgressBar: ProgressBar = view.findViewById(R.id.pb_chat_load)
  /**
   * Empty until the first connection. onQueryResults drops any state.result whose reqId differs
   * from this value.
   */
  private var reqId = ""
  /**
   * onCreate applies this as an InputFilter.LengthFilter, so typing or pasting stops at 200
   * characters.
   */
  private val INPUT_MAX_LENGTH = 200
  lateinit var mInputMessage: EditText

  private lateinit var mSend: Button
  private lateinit var mBan: ImageView
  lateinit var inputMessageView: View

  lateinit var imm: InputMethodManager
  private lateinit var isSendQuestion: CheckBox
  lateinit var sendQuestionLayout: ViewGroup

  lateinit var chatFragment: ChatFragment
  lateinit var hotQuestionFragment: HotQuestionFragment
  lateinit var myQuestionFragment: MyQuestionFragment

  companion object {
    const val TAG = "ChatViewManager"
  }

  /**
   * Each key is a server event name, and the handler receives the whole Event.
   */
  init {
    eventHandlers["chat.send"] = ::onServerChatMessage

    eventHandlers["user.mute"] = ::onServerMuteUser
    eventHandlers["user.unmute"] = ::onServerCancelMuteUser
    eventHandlers["room.mute"] = ::onServerMuteRoom
    eventHandlers["room.unmute"] = ::onServerCancelMuteRoom
    eventHandlers["room.addNotice"] = ::onServerAddAnnouncement
    eventHandlers["state.result"] = ::onQueryResults

    eventHandlers["question.ask"] = ::onQuestionAsk
    eventHandlers["question.reply"] = ::onQuestionReply
    eventHandlers["question.added"] = ::onQuestionAdded
    eventHandlers["question.edited"] = ::onQuestionEdited
    eventHandlers["question.deleted"] = ::onQuestionDeleted
  }

  /**
   * Needs inputMessageView to be set already. The views looked up here are what mute handling and
   * onClick later use.
   */
  override fun onCreate() {
    mInputMessage = inputMessageView.findViewById(R.id.et_send_content)
    mSend = inputMessageView.findViewById(R.id.btn_send)
    mBan = inputMessageView.findViewById(R.id.iv_unsend)
    isSendQuestion = inputMessageView.findViewById(R.id.cb_send_question)
    sendQuestionLayout = inputMessageView.findViewById(R.id.send_question_layout)

    mInputMessage.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(INPUT_MAX_LENGTH))
    mSend.setOnClickListener(this)
    inputMessageView.visibility = View.VISIBLE
  }

  /**
   * Only landscape hides the input bar. Portrait and any other value show it.
   */
  override fun onScreenOrientationChange(orientation: Int) {
    when (orientation) {
      ORIENTATION_LANDSCAPE -> {
        inputMessageView.visibility = View.GONE
      }
      ORIENTATION_PORTRAIT -> {
        inputMessageView.visibility = View.VISIBLE
      }
      else -> inputMessageView.visibility = View.VISIBLE
    }
  }

  /**
   * Mute flags are reapplied on every connection. When both client.mute and state.mute are 1,
   * muteUser runs and then muteRoom, so the room-wide hint is the one that stays.
   */
  override fun onServerConnected(isReconnected: Boolean) {
    mChatLoadProgressBar.visibility = View.INVISIBLE
    if (LiveRoomEnv.roomData.client.mute == 1) {
      muteUser()
    }
    if (LiveRoomEnv.roomData.state.mute == 1) {
      muteRoom()
    }
    // On reconnect the state query is not sent again, so history is only requested once.
    if (isReconnected) return
    reqId = UUID.randomUUID().toString()
    val data = JsonObject()
    val query = JsonArray()
    val notice = JsonObject()
    val question = JsonObject()
    notice.addProperty("type", "notice")
    question.addProperty("type", "question")
    query.add(notice)
    query.add(question)
    data.add("query", query)
    data.addProperty("reqId", reqId)
    // The payload is {"query":[{"type":"notice"},{"type":"question"}],"reqId":<uuid>}.
    sendEventToServer(Event((LiveRoomEnv.currentTimeBasedOnServerTime), 0, "state.query",
                            LiveRoomEnv.connectParams.clientId, data))

  }

  /**
   * Each result entry is handled by its type. Question data fills both question lists, and notice
   * data fills the chat's announcement history.
   */
  private fun onQueryResults(event: Event) {
    val req = event.data.asJsonObject.get("reqId")
    if (req.asString != reqId) return
    val result = event.data.asJsonObject.get("result").asJsonArray

    for (r in result) {
      val type = r.asJsonObject.get("type")
      if (type.asString == "question") {
        val data = r.asJsonObject.get("data").asJsonObject
        val hotArray = GsonUtil.parseJson(data.get("hotQuestions").toString(),
                                          Array<Question>::class.java) as Array<Question>
        val myArray = GsonUtil.parseJson(data.get("myQuestions").toString(),
                                         Array<Question>::class.java) as Array<Question>
        hotQuestionFragment.appendQuestion(hotArray.toList())
        myQuestionFragment.appendQuestion(myArray.toList())
      } else if (r.asJsonObject.get("type").asString == "notice") {
        val data = r.asJsonObject.get("data")
        val notices = GsonUtil.parseJson(data.asJsonObject.get("notices").toString(),
                                         Array<Announcement>::class.java) as Array<Announcement>
        notices.forEach { a -> chatFragment.appendAnnouncementHistory(a) }
        // This picks the last notice in array order whose persistent is 1. For persistent values
        // [1,0,1], the third notice is shown. When none match, no local event is sent.
        val lastPersistent = notices.lastOrNull { notice -> notice.persistent == 1 }
        if (lastPersistent != null) {
          sendEventToLocal(Event(0, 0, "SHOW_LAST_ANNOUNCEMENT", "", GsonUtil.parseJson(lastPersistent)))
        }
      }
    }
  }

  /**
   * The progress bar stays visible until onServerConnected hides it again.
   */
  override fun onServerDisconnected() {
    mChatLoadProgressBar.visibility = View.VISIBLE
  }

  private fun onServerAddAnnouncement(event: Event) {
    val announcement = GsonUtil.parseJson(event.data.toString(),
                                          Announcement::class.java) as Announcement
    chatFragment.appendAnnouncementHistory(announcement)
  }

  private fun onServerChatMessage(event: Event) {
    val chat = GsonUtil.parseJson(event.data.toString(), IMChatMessage::class.java) as IMChatMessage
    chatFragment.appendChat(chat)
  }

  /**
   * Ignored unless the muted id is this client's. Setting the flag makes later reconnects apply
   * the mute again.
   */
  private fun onServerMuteUser(event: Event) {
    val id = event.data.asJsonObject.get("id")
    if (id.asString != LiveRoomEnv.roomData.client.id) return
    LiveRoomEnv.roomData.client.mute = 1
    muteUser()
  }

  /**
   * Lifting a user mute only re-enables input when the room is not muted. Otherwise the room-mute
   * UI is shown.
   */
  private fun onServerCancelMuteUser(event: Event) {
    val id = event.data.asJsonObject.get("id")
    if (id.asString != LiveRoomEnv.roomData.client.id) return
    LiveRoomEnv.roomData.client.mute = 0
    if (LiveRoomEnv.roomData.state.mute == 1) {
      muteRoom()
      return
    }
    cancelMute()
  }

  private fun onServerMuteRoom(event: Event) {
    LiveRoomEnv.roomData.state.mute = 1
    muteRoom()
  }

  /**
   * Mirrors onServerCancelMuteUser: the room flag is cleared, but a standing user mute keeps the
   * input disabled.
   */
  private fun onServerCancelMuteRoom(event: Event) {
    LiveRoomEnv.roomData.state.mute = 0
    if (LiveRoomEnv.roomData.client.mute == 1) {
      muteUser()
      return
    }
    cancelMute()
  }

  /**
   * A new question shows in the chat and in this client's own question list.
   */
  private fun onQuestionAsk(event: Event) {
    val question = GsonUtil.parseJson(event.data.toString(), Question::class.java) as Question
    chatFragment.appendQuestion(question)
    myQuestionFragment.appendQuestion(question)
  }

  /**
   * Replies go to the chat. They are appended to the hot list when isHot is 1, and they replace
   * the entry in the own list when this client asked the question.
   */
  private fun onQuestionReply(event: Event) {
    val question = GsonUtil.parseJson(event.data.toString(), Question::class.java) as Question
    chatFragment.appendQuestion(question)
    if (question.isHot == 1) {
      hotQuestionFragment.appendQuestion(question)
    }
    if (question.askerId == LiveRoomEnv.roomData.client.id) {
      // appended => update
      myQuestionFragment.editQuestion(question)
    }
  }

  private fun onQuestionAdded(event: Event) {
    val question = GsonUtil.parseJson(event.data.toString(), Question::class.java) as Question
    chatFragment.appendQuestion(question)
    if (question.isHot == 1) {
      hotQuestionFragment.appendQuestion(question)
    }
  }

  /**
   * Unlike onQuestionReply, this edits the hot-list entry instead of appending to it.
   */
  private fun onQuestionEdited(event: Event) {
    val question = GsonUtil.parseJson(event.data.toString(), Question::class.java) as Question
    chatFragment.appendQuestion(question)
    if (question.isHot == 1) {
      hotQuestionFragment.editQuestion(question)
    }
    if (question.askerId == LiveRoomEnv.roomData.client.id) {
      // appended => update
      myQuestionFragment.editQuestion(question)
    }
  }

  /**
   * Deleted questions are removed from the hot and own lists only. The chat fragment is not told.
   */
  private fun onQuestionDeleted(event: Event) {
    val question = GsonUtil.parseJson(event.data.toString(), Question::class.java) as Question
    hotQuestionFragment.removeQuestion(question)
    myQuestionFragment.removeQuestion(question)
  }

  /**
   * Differs from muteRoom only in the hint text. Both clear any draft and swap the send button for
   * the ban icon.
   */
  private fun muteUser() {
    mInputMessage.setHint(R.string.chat_student_ban_hint)
    mInputMessage.setText("")
    mInputMessage.isEnabled = false
    mBan.visibility = View.VISIBLE
    mSend.visibility = View.GONE
  }

  private fun muteRoom() {
    mInputMessage.setHint(R.string.chat_all_ban_hint)
    mInputMessage.setText("")
    mInputMessage.isEnabled = false
    mBan.visibility = View.VISIBLE
    mSend.visibility = View.GONE
  }

  /**
   * The input is not cleared here, because muting already emptied it.
   */
  private fun cancelMute() {
    mInputMessage.setHint(R.string.chat_input_hint)
    mInputMessage.isEnabled = true
    mBan.visibility = View.GONE
    mSend.visibility = View.VISIBLE
  }

  /**
   * A message whose extra is a Question becomes a question.ask event and is not shown locally.
   * onQuestionAsk appends it once that event arrives. Any other message is a chat.send event.
   */
  private fun sendChat(chat: IMChatMessage) {

    var data = JsonObject()
    if (chat.extra != null && chat.extra is Question) {
      data.addProperty("content", chat.text)
      data.addProperty("askerName", LiveRoomEnv.roomData.client.name)
      data.addProperty("askerId", LiveRoomEnv.roomData.client.id)
      sendEventToServer(Event(LiveRoomEnv.currentTimeBasedOnServerTime,
                              0,
                              "question.ask",
                              LiveRoomEnv.connectParams.clientId,
                              data))
    } else {
      data.addProperty("name", chat.name)
      data.addProperty("role", chat.role)
      data.addProperty("text", chat.text)
      val event = Event((LiveRoomEnv.currentTimeBasedOnServerTime), 0, "chat.send",
                        LiveRoomEnv.connectParams.clientId, data)
      // show the own message locally, then send it
      onServerChatMessage(event)
      sendEventToServer(event)
    }
  }

  /**
   * Checks run in order: trimmed content must be non-empty, then the network must not be
   * DISCONNECTED. The untrimmed text is sent, so " hi " goes out with its spaces.
   */
  override fun onClick(v: View?) {
    val content = mInputMessage.text.toString()
    if (TextUtils.isEmpty(content.trim())) {
      chatFragment.showErrorMessage("发送内容不能为空")
      return
    }

    if (LiveRoomEnv.networkState == NetworkState.DISCONNECTED) {
      chatFragment.showErrorMessage("网络尚未连接")
      return
    }

    val user = LiveRoomEnv.roomData.client.name
    val role = LiveRoomEnv.roomData.client.currentRole
    val text = mInputMessage.text.toString()
    val mes = IMChatMessage(true, user, role, text)
    if (isSendQuestion.isChecked) {
      // Only the type of extra matters. sendChat tests is Question and ignores the empty content.
      mes.extra = Question("")
    }
    // After sending, the draft is cleared, the keyboard is hidden and the chat scrolls to the
    // bottom.
    sendChat(mes)
    mInputMessage.setText("")
    chatFragment.hideEmptyTextUI()
    imm.hideSoftInputFromWindow(mInputMessage.windowToken, 2)
    chatFragment.scrollToBottom(250)
    mInputMessage.clearFocus()
    // Resets the question checkbox so the next message defaults to plain chat.
    isSendQuestion.isChecked = false
  }

  /**
   * Returns only the send button's id.
   */
  fun getTouchViewIds(): IntArray {
    return intArrayOf(R.id.btn_send)
  }

  override fun onDestroy() {
  }

  override fun onDisplayModeChanged() {
  }
}
