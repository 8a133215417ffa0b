/*
 * Shows a scrolling list of questions and takes updates from outside through the append, edit and
 * remove methods. Until onActivityCreated creates the adapter, those methods act on the
 * unshowQuestions buffer; afterwards they go straight to the adapter. onActivityCreated replays
 * the buffer into the adapter and clears it. Appends hide the empty text and, when the list
 * already sits at its bottom, scroll to the newest item shortly after inserting.
 */
package com.weldemex.v3.eslive.live.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldemex.eslive.R
import com.weldemex.v3.eslive.entity.Question

class HotQuestionFragment : Fragment() {
    /**
     * Holds questions that arrive while the adapter is uninitialized; it is emptied into the
     * adapter once, in onActivityCreated.
     */
    private val unshowQuestions = mutableListOf<Question>()
    internal lateinit var questionsView: RecyclerView
    internal lateinit var questionAdapter: QuestionAdapter
    private lateinit var emptyText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.eslive_hot_question_list_fragment, container, false)
        questionsView = view.findViewById(R.id.hot_question_list_rv)
        emptyText = view.findViewById(R.id.tv_empty_text)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // An adapter that already exists is kept, so a repeated call reuses its items rather than
        // starting from an empty list.
        if (!::questionAdapter.isInitialized) {
            questionAdapter = QuestionAdapter(activity as Context)
        }
        questionsView.layoutManager = LinearLayoutManager(activity)
        questionsView.adapter = questionAdapter
        // Buffered questions are inserted in arrival order, then cleared so a later call cannot
        // insert them twice.
        if (unshowQuestions.isNotEmpty()) {
            for (unshowQuestion in unshowQuestions) {
                questionAdapter.insert(unshowQuestion)
            }
            unshowQuestions.clear()
        }
        // The placeholder is hidden only when replayed or earlier items exist.
        if (questionAdapter.itemCount > 0) {
            emptyText.visibility = View.GONE
        }
        super.onActivityCreated(savedInstanceState)
    }

    fun removeQuestion(question: Question) {
        if (!::questionAdapter.isInitialized) {
            // MutableList.remove drops only the first entry equal to the question; no match leaves
            // the buffer unchanged.
            unshowQuestions.remove(question)
            return
        }
        questionAdapter.remove(question)
    }

    fun editQuestion(question: Question) {
        if (!::questionAdapter.isInitialized) {
            // indexOf matches by equals; only content and replyContent are copied onto the
            // buffered entry, and with no match the edit is dropped.
            val index = unshowQuestions.indexOf(question)
            if (index >= 0) {
                unshowQuestions[index].content = question.content
                unshowQuestions[index].replyContent = question.replyContent
            }
            return
        }
        questionAdapter.edit(question)
    }

    fun appendQuestion(questions: List<Question>) {
        if (!::questionAdapter.isInitialized) {
            unshowQuestions.addAll(questions)
            return
        }
        emptyText.visibility = View.GONE
        // canScrollVertically(1) is false when the list is already at its bottom or cannot scroll;
        // only then does the list follow new items.
        if (!questionsView.canScrollVertically(1)) {
            //滑动到列表底部
            questionsView.postDelayed({
                // The delayed action runs after the insert below, so itemCount - 1 reaches the
                // newest item: 5 items plus 2 inserted gives position 6.
                questionsView.scrollToPosition(questionAdapter.itemCount - 1)
            }, 100)
        }
        questionAdapter.insert(questions)
    }

    fun appendQuestion(question: Question) {
        if (!::questionAdapter.isInitialized) {
            // Single-item form of the buffering above.
            unshowQuestions.add(question)
            return
        }
        emptyText.visibility = View.GONE
        // Same bottom check as the list form, made before this insert.
        if (!questionsView.canScrollVertically(1)) {
            //滑动到列表底部
            questionsView.postDelayed({
                questionsView.scrollToPosition(questionAdapter.itemCount - 1)
            }, 100)
        }
        questionAdapter.insert(question)

    }
}
