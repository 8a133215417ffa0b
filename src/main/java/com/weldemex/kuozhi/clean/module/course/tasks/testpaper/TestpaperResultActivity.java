/*
 * Loads one testpaper result by the id in its intent, then fills in the score, the review status
 * and a breakdown by question type. launch puts the title and the id in the intent. onCreate
 * requests the result with the app token, and onNext hands it to showResult, which builds every
 * row; onDestroy unsubscribes the request. showResult adds a bold row for each question type and a
 * coloured row for each question, with questions that have sub-questions replaced by their subs.
 * It also sums the right and all counts over the types to give the overall accuracy.
 */
package com.weldemex.kuozhi.clean.module.course.tasks.testpaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.test.Accuracy;
import com.weldemex.kuozhi.clean.bean.test.QuestionItem;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;
import com.weldemex.kuozhi.clean.bean.test.TestpaperResult;
import com.weldemex.kuozhi.clean.biz.service.testpaper.TestpaperServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * A testpaper's result from the school: the score, the accuracy, and for each question type how
 * many were right and each question's result (where the testpaper shows them).
 */
public class TestpaperResultActivity extends ToolbarBaseActivity {
    private static final String TITLE = "title";
    private static final String RESULT_ID = "result_id";

    /**
     * Kept so that onDestroy can stop a request that is still running.
     */
    private Subscription mSubscription;

    /**
     * title: the testpaper's name, or null for the one the result gives.
     */
    public static void launch(Context context, String title, int resultId) {
        context.startActivity(new Intent(context, TestpaperResultActivity.class).putExtra(TITLE, title).putExtra(RESULT_ID, resultId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testpaper_result);
        setToolbarTitle(getIntent().getStringExtra(TITLE));
        // A missing extra gives result id 0.
        mSubscription = new TestpaperServiceImpl().getTestpaperResult(getIntent().getIntExtra(RESULT_ID, 0), WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<TestpaperResult>() {
                    @Override
                    public void onNext(TestpaperResult result) {
                        showResult(result);
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a late answer from reaching showResult after the activity is gone.
        mSubscription.unsubscribe();
    }

    private void showResult(TestpaperResult result) {
        // Only a missing or null title extra is replaced; an empty string is kept as given.
        if (getIntent().getStringExtra(TITLE) == null) {
            setToolbarTitle(result.testpaper.name);
        }
        ((TextView) findViewById(R.id.tv_testpaper_score)).setText(getString(R.string.testpaper_score,
                format(result.testpaperResult.score), format(result.testpaper.score)));
        // Any status other than "reviewing" shows as reviewed. A non-empty teacher remark is added
        // on its own line below.
        String status = getString("reviewing".equals(result.testpaperResult.status) ? R.string.testpaper_reviewing : R.string.testpaper_reviewed);
        if (!TextUtils.isEmpty(result.testpaperResult.teacherSay)) {
            status += "\n" + result.testpaperResult.teacherSay;
        }
        ((TextView) findViewById(R.id.tv_testpaper_status)).setText(status);
        LinearLayout questions = findViewById(R.id.ll_testpaper_questions);
        // The rows are still built when resultShow is false; only their container is hidden, and
        // the accuracy below counts them either way.
        questions.setVisibility(result.resultShow ? View.VISIBLE : View.GONE);
        // Totals over all types for the overall accuracy, an integer percent right*100/all that is
        // rounded down and is 0 when all is 0. For example, 7 right of 9 gives 77.
        int all = 0;
        int right = 0;
        // Each type in items needs a matching entry in accuracy, and the type's counts and scores
        // come from that entry, not from counting the items.
        for (Map.Entry<QuestionType, List<QuestionItem>> entry : result.items.entrySet()) {
            Accuracy accuracy = result.accuracy.get(entry.getKey());
            all += accuracy.all;
            right += accuracy.right;
            TextView type = addRow(questions, getString(R.string.testpaper_type_result, entry.getKey().title, accuracy.right, accuracy.all,
                    format(accuracy.score), format(accuracy.totalScore)));
            type.setTypeface(Typeface.DEFAULT_BOLD);
            List<QuestionItem> items = new ArrayList<>();
            for (QuestionItem item : entry.getValue()) {
                // A question with a non-empty subs list is replaced by its subs, so the numbering
                // counts sub-questions. For example, a question with 3 subs followed by a plain
                // question gives rows 1 to 4.
                items.addAll(item.subs != null && !item.subs.isEmpty() ? item.subs : Collections.singletonList(item));
            }
            for (int i = 0; i < items.size(); i++) {
                // A question with no questionResult is shown as noAnswer with score 0.
                String itemStatus = items.get(i).questionResult == null ? "noAnswer" : items.get(i).questionResult.status;
                double score = items.get(i).questionResult == null ? 0 : items.get(i).questionResult.score;
                TextView row = addRow(questions, getString(R.string.testpaper_question_result, i + 1, getString(statusText(itemStatus)), format(score)));
                // right, partRight and wrong each get their own colour; noAnswer and any other
                // status share the hint colour.
                row.setTextColor(ContextCompat.getColor(this, "right".equals(itemStatus) ? R.color.testpaper_right
                        : "partRight".equals(itemStatus) ? R.color.testpaper_part_right
                        : "wrong".equals(itemStatus) ? R.color.testpaper_wrong : R.color.disabled2_hint_color));
            }
        }
        ((TextView) findViewById(R.id.tv_testpaper_accuracy)).setText(getString(R.string.testpaper_accuracy, all == 0 ? 0 : right * 100 / all));
    }

    /**
     * Maps a question status to its label. Any status not listed gets the reviewing label.
     */
    private static int statusText(String status) {
        switch (status) {
            case "right":
                return R.string.testpaper_status_right;
            case "partRight":
                return R.string.testpaper_status_part_right;
            case "wrong":
                return R.string.testpaper_status_wrong;
            case "noAnswer":
                return R.string.testpaper_status_no_answer;
            default:
                return R.string.testpaper_status_reviewing;
        }
    }

    private TextView addRow(LinearLayout rows, String text) {
        TextView row = new TextView(this);
        row.setText(text);
        // setPadding takes pixels, so this is 8 px above and below.
        row.setPadding(0, 8, 0, 8);
        rows.addView(row);
        return row;
    }

    /**
     * Whole scores lose their decimal part: 5.0 shows as 5, while 5.5 stays 5.5.
     */
    private static String format(double score) {
        return score == (long) score ? String.valueOf((long) score) : String.valueOf(score);
    }
}
