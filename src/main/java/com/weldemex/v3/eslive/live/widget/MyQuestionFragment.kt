/*
 * Shows the user's questions in a RecyclerView and holds back any that arrive before the list
 * exists. appendQuestion, editQuestion and removeQuestion each check whether questionAdapter has
 * been created. If it has, they pass the change to the adapter; if not, they apply it to
 * unshowQuestions. After onCreateView has found the views, onActivityCreated builds the adapter,
 * attaches it and replays the buffered questions. Once anything is shown, the empty-state text is
 * hidden.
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

class MyQuestionFragment : Fragment() {

    private lateinit var questionAdapter: QuestionAdapter
    private lateinit var questionsView: RecyclerView
    private lateinit var emptyText: TextView
    /**
     * Questions received before onActivityCreated builds the adapter; emptied once they are moved
     * into it.
     */
    private val unshowQuestions: MutableList<Question> = mutableListOf<Question>();

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.eslive_my_question_list_fragment, container, false)
        questionsView = view.findViewById(R.id.my_question_list_rv)
        emptyText = view.findViewById(R.id.tv_empty_text)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The field outlives the view, so a later onActivityCreated reuses the adapter and its
        // rows instead of starting empty.
        if (!this::questionAdapter.isInitialized) {
            questionAdapter = QuestionAdapter(activity as Context)
        }
        questionsView.layoutManager = LinearLayoutManager(activity)
        questionsView.adapter = questionAdapter
        // Buffered questions go in their arrival order, and clearing afterwards stops them being
        // inserted twice if this runs again.
        if (unshowQuestions.isNotEmpty()) {
            for (question in unshowQuestions) {
                questionAdapter.insert(question)
            }
            unshowQuestions.clear()
        }
        if (questionAdapter.itemCount > 0) {
            emptyText.visibility = View.GONE
        }
        super.onActivityCreated(savedInstanceState)
    }

    public fun removeQuestion(question: Question) {
        if (!this::questionAdapter.isInitialized) {
            // Before the adapter exists, removal only touches the buffer, matched by
            // Question.equals.
            unshowQuestions.remove(question)
        } else {
            questionAdapter.remove(question)
        }
    }

    public fun editQuestion(question: Question) {
        if (!this::questionAdapter.isInitialized) {
            // Buffered copies take only content and replyContent, while QuestionAdapter.edit also
            // copies the replier fields.
            val index = unshowQuestions.indexOf(question)
            if (index >= 0) {
                unshowQuestions[index].content = question.content
                unshowQuestions[index].replyContent = question.replyContent
            }
        } else {
            questionAdapter.edit(question)
        }
    }

    fun appendQuestion(questions: List<Question>) {
        // An empty batch neither hides the empty text nor schedules a scroll.
        if (questions.isEmpty()) return
        if (!this::questionAdapter.isInitialized) {
            unshowQuestions.addAll(questions)
        } else {
            emptyText.visibility = View.GONE
            questionAdapter.insert(questions)
            // canScrollVertically(1) is false when the list is at its bottom or too short to
            // scroll, so the view follows new items only then; the 100 ms delay lets the scroll
            // run after the new rows are laid out.
            if (!questionsView.canScrollVertically(1)) {
                questionsView.postDelayed(
                    { questionsView.scrollToPosition(questionAdapter.itemCount - 1) }, 100
                )
            }
        }
    }

    fun appendQuestion(question: Question) {
        if (!this::questionAdapter.isInitialized) {
            unshowQuestions.add(question)
        } else {
            emptyText.visibility = View.GONE
            questionAdapter.insert(question)
            if (!questionsView.canScrollVertically(1)) {
                questionsView.postDelayed({
                    this.questionsView.scrollToPosition(this.questionAdapter.itemCount - 1)
                }, 100
                )
            }
        }
    }
}
