/*
 * Runs a testpaper task: one tab per question type, each type's questions in its own
 * QuestionTypeFragment, an answer card, and submission. Once the version check passes, the
 * presenter loads the testpaper and calls showTestpaper. That method flattens each type's items
 * into mQuestions, adds one fragment per type tagged with the type's name, and then adds the tabs.
 * Selecting a tab shows that type's fragment and hides the rest. Answers arrive as messages into
 * mAnswers, the card lists questions per type and jumps to one, submit sends the non-empty
 * answers, and showResult opens the result screen and closes this one.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.testpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.MessageEvent;
import com.weldemex.kuozhi.clean.bean.test.MaterialQuestionItem;
import com.weldemex.kuozhi.clean.bean.test.QuestionItem;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;
import com.weldemex.kuozhi.clean.bean.test.TestpaperFull;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.utils.biz.CheckVersionUtils;
import com.weldemex.kuozhi.v3.adapter.test.TestpaperCardAdapter;
import com.weldemex.kuozhi.v3.ui.fragment.test.QuestionTypeFragment;
import com.weldemex.kuozhi.v3.view.test.QuestionWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import utils.ConvertUtils;

/**
 * A testpaper task's testpaper (testpaper, homework or exercise): a tab a question type, its
 * questions a page each; the answer card shows each type's questions, those answered greyed, goes
 * to one, and hands the answers in, after which the result shows.
 */
public class TestpaperActivity extends ToolbarBaseActivity<TestpaperContract.Presenter> implements TestpaperContract.View {
    private static final String COURSE_ID = "course_id";
    private static final String COURSE_TASK = "course_task";

    private TabLayout mTypeTabs;
    private String mTitle;
    /**
     * The LinkedHashMap keeps the testpaper's type order, which sets the order of fragments, tabs
     * and card sections. A type's tab index is its index in keySet.
     */
    private final Map<QuestionType, List<QuestionItem>> mQuestions = new LinkedHashMap<>();
    /**
     * A later answer message for the same question replaces the earlier one.
     */
    private final Map<QuestionItem, List<String>> mAnswers = new HashMap<>();

    public static void launch(Context context, int courseId, CourseTaskBean task) {
        context.startActivity(new Intent(context, TestpaperActivity.class).putExtra(COURSE_ID, courseId).putExtra(COURSE_TASK, task));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testpaper);
        CourseTaskBean task = (CourseTaskBean) getIntent().getSerializableExtra(COURSE_TASK);
        mTitle = task.title;
        setToolbarTitle(mTitle);
        // When the check returns true nothing else is set up, neither tabs nor presenter, which is
        // why onDestroy tests mPresenter for null.
        if (CheckVersionUtils.checkTestpaper(this)) {
            return;
        }
        mTypeTabs = findViewById(R.id.tl_question_type);
        mTypeTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showType((QuestionType) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.tv_testpaper_card).setOnClickListener(v -> showCard());
        mPresenter = new TestpaperPresenter(this, getIntent().getIntExtra(COURSE_ID, 0), task.id);
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    /**
     * The questions of the type, in the order of its pages: a material question's own questions
     * each with it.
     */
    public List<QuestionItem> getQuestions(QuestionType type) {
        // Returns null for a type that the loaded testpaper does not contain.
        return mQuestions.get(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceiveMessage(MessageEvent messageEvent) {
        if (messageEvent.getType() == QuestionWidget.ANSWER) {
            // ANSWER messages must carry a Pair of the question and its answer list, or this cast
            // fails.
            Pair<QuestionItem, List<String>> answer = (Pair<QuestionItem, List<String>>) messageEvent.getMessageBody();
            mAnswers.put(answer.first, answer.second);
        }
    }

    @Override
    public void showTestpaper(TestpaperFull testpaper) {
        mTitle = testpaper.testpaperDescription.name;
        setToolbarTitle(mTitle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Map.Entry<QuestionType, List<QuestionItem>> entry : testpaper.items.entrySet()) {
            List<QuestionItem> questions = new ArrayList<>();
            for (QuestionItem item : entry.getValue()) {
                // Items of other types go in as they are. A material item is replaced by one
                // MaterialQuestionItem per sub-question, each paired with its material, so a
                // material with 3 subs adds 3 entries.
                if (entry.getKey() != QuestionType.material) {
                    questions.add(item);
                    continue;
                }
                for (QuestionItem sub : item.subs) {
                    questions.add(new MaterialQuestionItem(item, sub));
                }
            }
            mQuestions.put(entry.getKey(), questions);
            transaction.add(R.id.fl_question_content, QuestionTypeFragment.newInstance(entry.getKey()), entry.getKey().name());
        }
        // commitNow makes the fragments findable by tag at once. The tabs are added afterwards, so
        // when adding the first tab selects it and calls showType, every fragment already exists.
        transaction.commitNow();
        for (QuestionType type : mQuestions.keySet()) {
            mTypeTabs.addTab(mTypeTabs.newTab().setText(type.title).setTag(type));
        }
    }

    private void showType(QuestionType type) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (QuestionType other : mQuestions.keySet()) {
            QuestionTypeFragment fragment = (QuestionTypeFragment) getSupportFragmentManager().findFragmentByTag(other.name());
            if (other == type) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commitNow();
    }

    private void showCard() {
        LinearLayout card = new LinearLayout(this);
        card.setId(R.id.ll_testpaper_card);
        card.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of side padding, converted to pixels for this screen's density.
        int padding = ConvertUtils.dp2px(16);
        card.setPadding(padding, 0, padding, 0);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.testpaper_card).setView(card)
                .setPositiveButton(R.string.testpaper_submit, (d, which) -> submit())
                .setNegativeButton(R.string.cancel, null)
                .create();
        List<QuestionType> types = new ArrayList<>(mQuestions.keySet());
        for (QuestionType type : types) {
            TextView title = new TextView(this);
            title.setText(type.title);
            card.addView(title);
            // answers runs parallel to the type's question list; an unanswered question gets null
            // at its index.
            List<List<String>> answers = new ArrayList<>();
            for (QuestionItem question : mQuestions.get(type)) {
                answers.add(mAnswers.get(question));
            }
            GridView grid = new GridView(this);
            // Six question numbers per row.
            grid.setNumColumns(6);
            grid.setAdapter(new TestpaperCardAdapter(this, mQuestions.get(type), answers, R.layout.item_testpaper_card));
            grid.setOnItemClickListener((parent, view, position, id) -> {
                dialog.dismiss();
                // types is in keySet order, the same order in which the tabs were added, so its
                // index is the tab index. Selecting the tab shows the type's fragment before it
                // moves to the question.
                mTypeTabs.getTabAt(types.indexOf(type)).select();
                ((QuestionTypeFragment) getSupportFragmentManager().findFragmentByTag(type.name())).showQuestion(position);
            });
            card.addView(grid);
        }
        dialog.show();
    }

    private void submit() {
        Map<Integer, List<String>> answers = new HashMap<>();
        for (Map.Entry<QuestionItem, List<String>> answer : mAnswers.entrySet()) {
            // Empty answer lists are left out, so a question that was answered and then cleared is
            // not sent. Each answer is keyed by its question's id.
            if (!answer.getValue().isEmpty()) {
                answers.put(answer.getKey().id, answer.getValue());
            }
        }
        mPresenter.submit(answers);
    }

    @Override
    public void showResult(int resultId) {
        // mTitle is the testpaper's name once showTestpaper has run, otherwise the task title.
        TestpaperResultActivity.launch(this, mTitle, resultId);
        finish();
    }
}
