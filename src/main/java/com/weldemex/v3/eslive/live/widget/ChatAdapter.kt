/*
 * Shows a live chat feed in a RecyclerView, holding every received message plus a role-filtered
 * copy that drives the rows. insert and setFilterMode both keep filterList in step with the full
 * list and then refresh the whole view with notifyDataSetChanged. getItemViewType maps each
 * message's role to one of three row kinds, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back and fills it. Sender names are wrapped in a colored HTML
 * font tag by addNameColor before display.
 */
package com.weldemex.v3.eslive.live.widget

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldemex.eslive.R
import com.weldemex.eslive.athena.entity.IMChatMessage
import com.weldemex.v3.eslive.entity.Question

class ChatAdapter(private val mContext: Context) : RecyclerView.Adapter<ChatAdapter.IViewHolder>() {
    companion object {
        const val ChatViewType = 0
        const val NotifyViewType = 1
        const val QuestionViewType = 2
    }
    /**
     * Every inserted message in arrival order; nothing here removes entries.
     */
    private val list = mutableListOf<IMChatMessage>()
    /**
     * The rows actually shown; every position passed in by RecyclerView indexes this list, not
     * list.
     */
    private var filterList = mutableListOf<IMChatMessage>()
    /**
     * An empty string means no filter, so every role is shown.
     */
    private var filterMode = ""

    fun insert(imChatMessage: IMChatMessage) {
        list.add(imChatMessage)
        // Appends to filterList only when the message passes the current filter, keeping it equal
        // to list filtered without a rescan; with filterMode "master", a "notify" message goes
        // into list only.
        if (filterMode.isEmpty() || imChatMessage.role == filterMode) {
            filterList.add(imChatMessage)
        }
        notifyDataSetChanged()
    }

    fun setFilterMode(role: String) {
        filterMode = role
        // Rebuilds from the full list, so setting the filter back to "" restores every message in
        // its original order.
        filterList = list.filter {
            filterMode.isEmpty() || it.role == role
        }.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val role = filterList[position].role
        // Only "notify" and "question" get their own rows; every other role, labelled or not, uses
        // the chat row.
        return when (role) {
            "notify" -> NotifyViewType
            "question" -> QuestionViewType
            else -> ChatViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IViewHolder {
        return when(viewType) {
            NotifyViewType -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.eslive_item_chat_notify, parent, false)
                NotifyItem(view)
            }
            QuestionViewType -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.eslive_item_chat_question, parent, false)
                QuestionItem(view)
            }
            else -> {
                val view = LayoutInflater.from(mContext).inflate(R.layout.eslive_item_chat_message, parent, false)
                ChatItem(view)
            }

        }
    }

    override fun onBindViewHolder(holder: IViewHolder, position: Int) {
        val message = filterList[position]
        // itemViewType comes from getItemViewType for this position, so each cast below matches
        // the holder type built in onCreateViewHolder.
        when (holder.itemViewType) {
            NotifyViewType -> {
                holder as NotifyItem
                holder.notify.visibility = View.VISIBLE
                holder.notify.text = message.text
            }
            QuestionViewType -> {
                holder as QuestionItem
                // Question rows require extra to be a Question; any other value makes this cast
                // throw.
                val question = message.extra as Question
                // A null replyContent shows the asker form; otherwise the reply form, where
                // replierName must be non-null or the !! throws.
                if (question.replyContent == null) {
                    holder.questionLayout.visibility = View.VISIBLE
                    holder.replyLayout.visibility = View.GONE
                    // The colored name is parsed as HTML, but the question text is appended
                    // unparsed so its markup shows literally.
                    holder.question.text = Html.fromHtml(addNameColor(question.askerName))
                    holder.question.append(question.content)
                } else {
                    holder.questionLayout.visibility = View.GONE
                    holder.replyLayout.visibility = View.VISIBLE
                    holder.replyContent.text = Html.fromHtml(addNameColor(question.replierName!!))
                    holder.replyContent.append(question.replyContent)
                    holder.replyQuestion.text = "${question.askerName} 问： ${question.content}"
                }
            }
            else -> {
                holder as ChatItem
                // recycled holders may have the role label hidden
                holder.role.visibility = View.VISIBLE
                // Known roles set a label and background and begin content with blank spaces
                // before the name; "teacher" reuses the assistant background.
                when (message.role) {
                    "master" -> {
                        holder.role.text = "主讲"
                        holder.role.setBackgroundResource(R.drawable.bg_chat_teacher_title)
                        holder.content.text = "         "
                    }
                    "assistant" -> {
                        holder.role.text = "助教"
                        holder.role.setBackgroundResource(R.drawable.bg_chat_assistant_title)
                        holder.content.text = "         "
                    }
                    "teacher" -> {
                        holder.role.text = "老师"
                        holder.role.setBackgroundResource(R.drawable.bg_chat_assistant_title)
                        holder.content.text = "         "
                    }
                    "announcement" -> {
                        holder.role.text = "公告"
                        holder.role.setBackgroundResource(R.drawable.bg_chat_announcement_title)
                        holder.content.text = "         "
                    }
                    else -> {
                        // Unknown roles hide the label and start content empty, so the name begins
                        // at the start of the line.
                        holder.role.visibility = View.GONE
                        holder.content.text = ""
                    }
                }
                // The colored name follows whatever prefix was set above, then the message text is
                // appended as plain text.
                holder.content.append(Html.fromHtml(addNameColor(message.name)))
                holder.content.append(message.text)
            }

        }
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    abstract class IViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class ChatItem(view: View) : IViewHolder(view) {
        internal val role = view.findViewById<TextView>(R.id.tv_role)
        internal val content = view.findViewById<TextView>(R.id.tv_content)
    }

    class QuestionItem(view: View) : IViewHolder(view) {
        internal val question = view.findViewById<TextView>(R.id.eslive_tv_question_content)
        internal val replyQuestion = view.findViewById<TextView>(R.id.tv_reply_question)
        internal val replyContent = view.findViewById<TextView>(R.id.tv_reply_content)
        internal val questionLayout = view.findViewById<LinearLayout>(R.id.ll_question)
        internal val replyLayout = view.findViewById<LinearLayout>(R.id.ll_reply)
    }

    class NotifyItem(view: View) : IViewHolder(view) {
        internal val notify = view.findViewById<TextView>(R.id.tv_notify)
    }

    /**
     * An empty name returns "" so no colon or font tag appears; otherwise the name is HTML-escaped
     * and given a trailing full-width colon, e.g. "a<b" becomes "<font
     * color='#03c777'>a&lt;b：</font>".
     */
    private fun addNameColor(name: String) : String {
        if (name == "") {
            return name
        }
        return "<font color='#03c777'>" + TextUtils.htmlEncode(name) + "：" + "</font>"
    }
}
