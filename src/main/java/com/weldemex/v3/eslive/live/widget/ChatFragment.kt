/*
 * Shows a scrolling list of chat messages, questions and announcements, feeding each into a
 * ChatAdapter through the append methods. Views are bound in onCreateView and the adapter is
 * attached in onActivityCreated, so the append methods need both to have run first. Each append
 * hides the empty-state text and scrolls to the end only when the list was already at the bottom.
 * Announcements are also kept in a local list whose size is shown on the checkbox label. Toggling
 * the checkbox switches the adapter's filter mode between "announcement" and "", then scrolls
 * down.
 */
package com.weldemex.v3.eslive.live.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldemex.eslive.R
import com.weldemex.eslive.athena.entity.IMChatMessage
import com.weldemex.v3.eslive.entity.Announcement
import com.weldemex.v3.eslive.entity.Question

class ChatFragment : Fragment() {

    private lateinit var mMessageListView: RecyclerView
    private lateinit var mEmptyText: TextView
    private lateinit var onlyAnnouncement: CheckBox

    private lateinit var mChatAdapter: ChatAdapter

    /**
     * Holds every appended announcement, and its size becomes the count in the checkbox label, so
     * three calls give "... (3)". Nothing here ever clears it.
     */
    private val announcements: MutableList<IMChatMessage> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =
            inflater.inflate(R.layout.athena_live_message_list_fragment, container, false)
        mMessageListView = view.findViewById<RecyclerView>(R.id.rv_message_list)
        mEmptyText = view.findViewById<TextView>(R.id.tv_empty_text)
        onlyAnnouncement = view.findViewById<CheckBox>(R.id.cb_only_announcement_view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Keeps an adapter built earlier when the view is recreated, so its items are kept. If it
        // already holds any items, the empty text is hidden below.
        if (!::mChatAdapter.isInitialized) {
            mChatAdapter = ChatAdapter(activity as Context)
        }

        mMessageListView.layoutManager = LinearLayoutManager(activity)
        mMessageListView.adapter = mChatAdapter


        onlyAnnouncement.setOnCheckedChangeListener(this::onlyAnnouncementCheckedChanged)

        if (mChatAdapter.itemCount > 0) {
            mEmptyText.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showErrorMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }


    fun hideEmptyTextUI() {
        mEmptyText.visibility = View.GONE
    }

    fun appendQuestion(question: Question) {
        mEmptyText.visibility = View.GONE

        var message = IMChatMessage(true, "", "question", "")
        message.setExtra(question.copy())

        // canScrollVertically(1) is false when the list cannot move further down, meaning the user
        // is at the bottom. Only then does the view follow the new item.
        var needScroll = !mMessageListView.canScrollVertically(1)
        if (needScroll) {
            scrollToBottom()
        }
        mChatAdapter.insert(message)
    }

    fun appendAnnouncementHistory(announcement: Announcement) {

        mEmptyText.visibility = View.GONE

        var message = IMChatMessage(true, "", "announcement", announcement.content)
        announcements.add(message)

        mChatAdapter.insert(message)

        onlyAnnouncement.text = "${resources.getText(R.string.only_show_announcement)} (${announcements.size})"

        var needScroll = !mMessageListView.canScrollVertically(1)
        if (needScroll) {
            scrollToBottom()
        }

    }

    fun appendChat(chat: IMChatMessage) {

        mEmptyText.visibility = View.GONE

        // This is read before inserting, because the new row could make the list scrollable and
        // hide that the user was at the bottom.
        var needScroll = !mMessageListView.canScrollVertically(1)

        mChatAdapter.insert(chat)

        if (needScroll) {
            scrollToBottom()
        }

    }

    private fun onlyAnnouncementCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
        if (checked) {
            mChatAdapter.setFilterMode("announcement")
        } else {
            mChatAdapter.setFilterMode("")
        }

        scrollToBottom()
    }

    /**
     * The scroll is posted with a delay (100 ms by default) so it runs after the adapter change is
     * laid out. itemCount - 1 targets the last row, and gives -1 when the list is empty.
     */
    fun scrollToBottom(delayMillis: Long = 100) {
        mMessageListView.postDelayed(
            {
                mMessageListView.scrollToPosition(mChatAdapter.itemCount - 1)
            },
            delayMillis
        )
    }
}
