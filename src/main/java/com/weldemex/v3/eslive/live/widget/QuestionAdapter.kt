/*
 * Backs the question list with an in-memory list of Question objects and binds each one to a row
 * showing the question and, when there is one, its reply. insert, remove and edit change the list
 * and then call notifyDataSetChanged, so every visible row is rebound after any change. Questions
 * are found by Question.equals, and edit changes the stored instance in place.
 */
package com.weldemex.v3.eslive.live.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldemex.eslive.R
import com.weldemex.v3.eslive.entity.Question

class QuestionAdapter(private val mContext: Context) :
    RecyclerView.Adapter<QuestionAdapter.QuestionItem>() {

    private val list = mutableListOf<Question>()

    fun insert(question: Question) {
        list.add(question)
        notifyDataSetChanged()
    }

    fun insert(questions: List<Question>) {
        list.addAll(questions)
        notifyDataSetChanged()
    }

    fun remove(question: Question) {
        list.remove(question)
        notifyDataSetChanged()
    }

    fun edit(question: Question) {
        val index = list.indexOf(question)
        // A question not in the list is ignored, so edits for unknown questions are dropped.
        if (index < 0) {
            return
        }
        // The stored object is updated field by field, so other references to it see the new text
        // too.
        list[index].content = question.content
        list[index].replyContent = question.replyContent
        list[index].replierId = question.replierId
        list[index].replierName = question.replierName
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionItem {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.eslive_item_question,
            parent, false
        )
        return QuestionItem(view)
    }

    override fun onBindViewHolder(holder: QuestionItem, position: Int) {
        val question = list[position]
        holder.question.text = question.content
        holder.replyContent.text = question.replyContent
        // A null or empty reply hides both the divider and the reply block; both branches set
        // visibility because a recycled holder keeps the state of its previous row.
        if (!question.replyContent.isNullOrEmpty()) {
            holder.separateLine.visibility = View.VISIBLE
            holder.replyLayout.visibility = View.VISIBLE
        } else {
            holder.separateLine.visibility = View.GONE
            holder.replyLayout.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Looks up its four views once per inflated row, so binding does not repeat findViewById.
     */
    class QuestionItem(view: View) : RecyclerView.ViewHolder(view) {
        internal val question: TextView = view.findViewById(R.id.eslive_tv_question_content)
        internal val replyContent: TextView = view.findViewById(R.id.tv_reply_content)
        internal val separateLine: View = view.findViewById(R.id.separate_line)
        internal val replyLayout: LinearLayout = view.findViewById(R.id.question_reply_layout)
    }
}
