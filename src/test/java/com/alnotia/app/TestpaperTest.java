/*
 * Covers three testpaper paths: taking course 1's testpaper from the catalog and handing it in,
 * opening the marked result from a reviewed notification, and the screen closing for an old school
 * or a learner outside the course. The server marks answers and keeps results in
 * "testpaperResults", read back by result with 1-based ids. The helpers find each question type's
 * pager by fragment tag, a question's page by the number at the start of its stem, and a choice or
 * blank by index beside the stem. post calls the server's API with the signed-in token, so a
 * result can be made without the UI.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.CourseTaskBean;
import com.weldemex.kuozhi.clean.bean.test.QuestionType;
import com.weldemex.kuozhi.clean.module.course.CourseProjectActivity;
import com.weldemex.kuozhi.clean.module.course.tasks.testpaper.TestpaperActivity;
import com.weldemex.kuozhi.clean.module.course.tasks.testpaper.TestpaperResultActivity;
import com.weldemex.kuozhi.clean.module.main.news.notification.course.CourseNotificationActivity;
import com.weldemex.kuozhi.v3.WeldemexApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stub.school.ImRoutes;

/**
 * Testpapers against testpaper.json: course 1's task 21 is a testpaper of each question type
 * (single choice 1-2, choice 3, uncertain choice 4, true/false 5, fill 6, essay 7, material 8 with
 * single choice 9 and fill 10), 32 points in all.
 */
@RunWith(RobolectricTestRunner.class)
public class TestpaperTest extends AccountTest {

    /**
     * Adds user userId to course 1's members in the server data; without it the testpaper screen
     * closes, as the last test shows.
     */
    private static void join(int userId) {
        JsonObject member = new JsonObject();
        member.addProperty("courseId", 1);
        member.addProperty("userId", userId);
        server.data.getAsJsonArray("members").add(member);
    }

    /**
     * Each question type's fragment is tagged with the enum's name and its view is the ViewPager;
     * this throws if that fragment is not added yet.
     */
    private static ViewPager pager(TestpaperActivity testpaper, QuestionType type) {
        return (ViewPager) testpaper.getSupportFragmentManager().findFragmentByTag(type.name()).getView();
    }

    /** The page whose question is numbered so. */
    private static View page(ViewPager pager, int number) {
        // Only pages the pager has created as children are searched, so the question must lie near
        // the current page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_question_stem).startsWith(number + ". ")) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no question " + number);
    }

    /** The question's choice or blank at that index. */
    private static View answer(View page, int index) {
        // Relies on the layout order: the widget holding the stem keeps the choices or blanks in
        // its second child.
        ViewGroup widget = (ViewGroup) page.findViewById(R.id.tv_question_stem).getParent();
        return ((ViewGroup) widget.getChildAt(1)).getChildAt(index);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sends a JSON POST with the app's current token on a fresh client, synchronously, and parses
     * the body as a JSON object; try-with-resources closes the response.
     */
    private static JsonObject post(String path, String json) throws IOException {
        Request request = new Request.Builder().url(server.url() + path).header("X-Auth-Token", WeldemexApp.app.token)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Ids start at 1, so result 1 is element 0, which holds only while results are stored in the
     * order they are made.
     */
    private static JsonObject result(int id) {
        return server.data.getAsJsonArray("testpaperResults").get(id - 1).getAsJsonObject();
    }

    @Test
    public void aTestpaperTaskPagesThroughItsQuestionsByTypeAndHandsTheAnswersIn() {
        loginAs(3);
        join(3);
        loadSchool("20.1.0");
        CourseProjectActivity course = open(CourseProjectActivity.class, new Intent(WeldemexApp.app, CourseProjectActivity.class).putExtra("course_project_id", 1));
        // The catalog holds two tasks, and the one at adapter position 1 is the testpaper.
        waitFor(() -> course.findViewById(R.id.rv_tasks) != null && ((RecyclerView) course.findViewById(R.id.rv_tasks)).getChildCount() == 2);
        tap(((RecyclerView) course.findViewById(R.id.rv_tasks)).findViewHolderForAdapterPosition(1).itemView);
        Intent intent = started(course);
        assertEquals(TestpaperActivity.class.getName(), intent.getComponent().getClassName());
        TestpaperActivity testpaper = open(TestpaperActivity.class, intent);
        TabLayout tabs = testpaper.findViewById(R.id.tl_question_type);
        // One tab per question type, seven in all, with material questions last.
        waitFor(() -> tabs.getTabCount() == 7);
        assertEquals("Java 基础测验", text(testpaper.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("材料题", tabs.getTabAt(6).getText().toString());

        // a single choice turns to the next question once chosen
        ViewPager single = pager(testpaper, QuestionType.single_choice);
        // The two single-choice questions, 1 and 2.
        waitFor(() -> single.getChildCount() == 2);
        assertEquals("1. Java 源文件的扩展名是？", text(page(single, 1), R.id.tv_question_stem));
        // Choosing question 1's first choice moves the pager from item 0 to item 1.
        tap(answer(page(single, 1), 0));
        assertEquals(1, single.getCurrentItem());

        // a material question's stem stands above each of its questions, numbered from 1 as the others
        tabs.getTabAt(6).select();
        ViewPager material = pager(testpaper, QuestionType.material);
        // The material question's two questions, 9 and 10, are numbered 1 and 2 here.
        waitFor(() -> material.getChildCount() == 2);
        assertTrue(material.isShown());
        assertFalse(single.isShown());
        assertEquals("阅读代码：\nint[] a = new int[3];", text(page(material, 2), R.id.question_stem));
        tap(answer(page(material, 1), 1));
        // Choosing within a material question does not turn the page, unlike a single choice.
        assertEquals(0, material.getCurrentItem());
        ((TextView) answer(page(material, 2), 0)).setText("0");
        tabs.getTabAt(5).select();
        ViewPager essay = pager(testpaper, QuestionType.essay);
        waitFor(() -> essay.getChildCount() == 1);
        ((TextView) answer(page(essay, 1), 0)).setText("接口可以多实现");

        // the card greys the questions answered; a cell goes to its question
        tap(testpaper, R.id.tv_testpaper_card);
        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
        // The single-choice grid is the second child of the card's layout.
        GridView singleCard = (GridView) ((ViewGroup) card.findViewById(R.id.ll_testpaper_card)).getChildAt(1);
        // Cells are built straight from the adapter, so their state is read without the grid
        // laying them out.
        TextView answered = (TextView) singleCard.getAdapter().getView(0, null, singleCard);
        TextView open = (TextView) singleCard.getAdapter().getView(1, null, singleCard);
        assertEquals("1", answered.getText().toString());
        assertFalse(answered.isEnabled());
        assertEquals(ContextCompat.getColor(testpaper, R.color.disabled2_hint_color), answered.getCurrentTextColor());
        assertTrue(open.isEnabled());
        assertEquals(ContextCompat.getColor(testpaper, R.color.primary_font_color), open.getCurrentTextColor());
        // Clicking question 1's cell selects tab 0 and page 0 once the looper has run.
        singleCard.performItemClick(answered, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals(0, single.getCurrentItem());

        tap(testpaper, R.id.tv_testpaper_card);
        // The card's positive button hands the answers in.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent result = started(testpaper);
        assertEquals(TestpaperResultActivity.class.getName(), result.getComponent().getClassName());
        // The new result's id is 1, the first in the server data.
        assertEquals(1, result.getIntExtra("result_id", 0));
        // the essay waits for its teacher; the rest is marked: 2 + 2 + 2 of 32
        assertEquals("reviewing", result(1).get("status").getAsString());
        // Questions 1, 5 and 9 are right at 2 points each: 2 + 2 + 2 = 6.
        assertEquals(6, result(1).get("score").getAsInt());
        // Handing in finishes the testpaper screen.
        assertTrue(testpaper.isFinishing());
    }

    @Test
    public void aReviewedTestpaperNotificationOpensItsMarkedResult() throws IOException {
        NewsTest.login(1);
        join(1);
        loadSchool("20.1.0");
        // Makes result 1 for task 21 through the API, with no screen involved.
        post("/api/courses/1/tasks/21/testpaper_results", "{}");
        // Answers keyed by question id; the essay, question 7, is left out.
        post("/api/testpaper_results/1", "{\"data\":{\"1\":[\"0\"],\"2\":[\"0\"],\"3\":[\"0\"],\"4\":[\"0\",\"1\"],\"5\":[\"0\"],"
                + "\"6\":[\"4\",\"16\"],\"9\":[\"1\"],\"10\":[\"0\"]}}");
        // Pushes a reviewed notice for result 1 to user 1; the wait below sees it arrive as one
        // unread notice.
        ImRoutes.push(server, 1, "testpaper", 1, NewsTest.body("testpaper.reviewed", "testpaperResultId", "1", "message", "试卷已批阅"));
        waitFor(() -> NewsTest.unread("notify") == 1);
        CourseNotificationActivity list = open(CourseNotificationActivity.class,
                new Intent(WeldemexApp.app, CourseNotificationActivity.class).putExtra("type", "course"));
        // The notice is the list's first row, and tapping it starts the result screen.
        tap(((RecyclerView) list.findViewById(R.id.listview)).findViewHolderForAdapterPosition(0).itemView);

        TestpaperResultActivity result = open(TestpaperResultActivity.class, started(list));
        // The score is filled in after the result loads.
        waitFor(() -> !text(result.getWindow().getDecorView(), R.id.tv_testpaper_score).isEmpty());
        View screen = result.getWindow().getDecorView();
        assertEquals("Java 基础测验", text(screen, R.id.tv_title));
        // 2 + 2 + 0 + 2 + 2 + 0 + 4 = 12 of 32.
        assertEquals("得分 12 / 32", text(screen, R.id.tv_testpaper_score));
        // 4 of 9 questions are right (one single choice, the true/false and both material
        // questions), and 4 / 9 is 44%.
        assertEquals("正确率 44%", text(screen, R.id.tv_testpaper_accuracy));
        assertEquals("已批阅", text(screen, R.id.tv_testpaper_status));
        ViewGroup rows = result.findViewById(R.id.ll_testpaper_questions);
        StringBuilder shown = new StringBuilder();
        // Each child of the list is a TextView: a heading per type, then a row per question,
        // joined here with newlines.
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(((TextView) rows.getChildAt(i)).getText()).append('\n');
        }
        assertEquals("单选题：答对 1 / 2 题，得 2 / 4 分\n1. 正确 2分\n2. 错误 0分\n"
                + "多选题：答对 0 / 1 题，得 2 / 4 分\n1. 部分正确 2分\n"
                + "不定项选择题：答对 0 / 1 题，得 0 / 4 分\n1. 错误 0分\n"
                + "判断题：答对 1 / 1 题，得 2 / 2 分\n1. 正确 2分\n"
                + "填空题：答对 0 / 1 题，得 2 / 4 分\n1. 部分正确 2分\n"
                + "问答题：答对 0 / 1 题，得 0 / 10 分\n1. 未作答 0分\n"
                + "材料题：答对 2 / 2 题，得 4 / 4 分\n1. 正确 2分\n2. 正确 2分\n", shown.toString());
    }

    @Test
    public void theTestpaperScreenClosesForASchoolBefore832OrALearnerNotInTheCourse() {
        loginAs(3);
        // The intent carries the task itself, skipping the catalog.
        CourseTaskBean task = new CourseTaskBean();
        task.id = 21;
        task.title = "Java 基础测验";
        Intent intent = new Intent(WeldemexApp.app, TestpaperActivity.class).putExtra("course_id", 1).putExtra("course_task", task);
        // Version 8.3.1 is below what the screen accepts, so it shows the checkTestpaper dialog,
        // and confirming it closes the screen.
        loadSchool("8.3.1");
        TestpaperActivity old = open(TestpaperActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment gate = (DialogFragment) old.getSupportFragmentManager().findFragmentByTag("checkTestpaper");
        assertEquals("网校Web版本较低，无法支持APP考试，请联系网校管理人员处理", text(gate.getView(), R.id.tv_dialog_message));
        tap(gate.getView().findViewById(R.id.tv_dialog_confirm));
        assertTrue(old.isFinishing());
        // Nothing is started on the server while the gate is shown.
        assertFalse(server.log.contains("POST /api/courses/1/tasks/21/testpaper_results"));

        // 8.3.2 passes the version check, but user 3 never joined course 1, so the screen closes
        // with a toast.
        loadSchool("8.3.2");
        TestpaperActivity notJoined = open(TestpaperActivity.class, intent);
        waitFor(notJoined::isFinishing);
        assertEquals("加入学习后才能学习该任务", ShadowToast.getTextOfLatestToast());
    }
}
