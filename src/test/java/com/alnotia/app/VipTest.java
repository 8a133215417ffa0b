/*
 * Tests the VIP card screens against the vip data of the inherited server. The first test reaches
 * VIPCardActivity from the main page's mine tab and checks the rights list for the logged-in
 * user's level. It then swipes to the next card to reload that list, follows taps on a course row
 * and a more link, and buys a level through the order confirmation screen. The second test adds
 * eleven courses to a level and scrolls the more-rights list until paging stops. The helpers read
 * TextView text and adapter items, and tap rows after scrolling them into view.
 */
package com.alnotia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.VIPAdapterItemEntity;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;
import com.weldemex.kuozhi.clean.module.vip.main.VIPCardActivity;
import com.weldemex.kuozhi.clean.module.vip.main.VIPRightsAdapter;
import com.weldemex.kuozhi.clean.module.vip.more.VipMoreRightsActivity;
import com.weldemex.kuozhi.v3.ui.DefaultPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * VIP levels (vip.json): 黄金会员 (user 1's) learns course 2 free; 钻石会员 courses 2, 3 and classroom 1.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Casts the list's adapter to VIPRightsAdapter, so it only works on lists backed by that
     * adapter.
     */
    private static VIPAdapterItemEntity row(RecyclerView list, int position) {
        return ((VIPRightsAdapter) list.getAdapter()).getItem(position);
    }

    /** Taps the row, or its view of that id. */
    private static void tapRow(RecyclerView list, int position, int id) {
        // A RecyclerView only binds holders for laid-out positions; scrolling there and idling the
        // looper keeps findViewHolderForAdapterPosition from returning null. With id 0 the whole
        // row gets the click, otherwise its child with that id.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    @Test
    public void vipCardsShowEachLevelsFreeCoursesAndClassroomsAndBuyALevel() {
        loginAs(1);
        Activity main = Robolectric.buildActivity(DefaultPageActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        main.findViewById(R.id.tv_vip).performClick();
        VIPCardActivity activity = Robolectric.buildActivity(VIPCardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rights = activity.findViewById(R.id.rv_vip_rights);
        // The first card's list has three rows: index 1 is course 2's title and index 2 the
        // classroom header.
        waitFor(() -> rights.getAdapter().getItemCount() == 3);
        assertEquals("黄金会员，2099-12-31 到期", text(activity, R.id.tv_user_vip));
        ViewPager cards = activity.findViewById(R.id.vp_vip_card);
        // One card for each of the two levels in vip.json.
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals("Java 入门", row(rights, 1).getCourseSetTitle());
        assertEquals(VIPRightsAdapter.TYPE.CLASSROOM_HEADER, row(rights, 2).getType());
        assertEquals("1 门免费课程", ((TextView) cards.findViewById(R.id.tv_vip_free_course)).getText().toString());

        // Moving to the second card reloads the list for 钻石会员: five rows, with courses 2 and 3 at
        // indexes 1 and 2 and the classroom title at 4.
        cards.setCurrentItem(1);
        waitFor(() -> rights.getAdapter().getItemCount() == 5);
        assertEquals(2, row(rights, 1).getId());
        assertEquals(3, row(rights, 2).getId());
        assertEquals("Java 全栈班", row(rights, 4).getTitle());
        tapRow(rights, 2, 0);
        // The course row's start is awaited, whereas the more link's intent is read straight after
        // its tap.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent courseSet = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseSetActivity.class.getName(), courseSet.getComponent().getClassName());
        assertEquals(2, courseSet.getIntExtra("course_set_id", 0));
        tapRow(rights, 3, R.id.tv_more);
        Intent more = shadowOf(activity).getNextStartedActivity();
        // Index 3 is tapped on its tv_more view, which opens the more-rights screen for level 2's
        // classrooms.
        assertEquals(2, more.getIntExtra(VipMoreRightsActivity.VIP_ID, 0));
        assertEquals(VipMoreRightsActivity.CLASSROOM, more.getStringExtra(VipMoreRightsActivity.TYPE));

        // Buying from the second card orders 钻石会员; the order screen fills its name later, so the
        // test waits for a non-empty name first.
        activity.findViewById(R.id.tv_vip_buy).performClick();
        ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> text(order, R.id.tv_vip_name).length() > 0);
        assertEquals("钻石会员", text(order, R.id.tv_vip_name));
        assertEquals("¥60.00", text(order, R.id.tv_total_price));
    }

    @Test
    public void moreRightsListsALevelsCoursesTenAtATimeUntilNoneAreLeft() {
        // The second entry of vipLevels is the level launched below as 2; it starts with courses 2
        // and 3, and the eleven ids 101 to 111 bring it to 13, or 10 on the first page and 3 on
        // the second.
        JsonArray courseIds = server.data.getAsJsonArray("vipLevels").get(1).getAsJsonObject().getAsJsonArray("courseIds");
        for (int id = 101; id <= 111; id++) {
            // Gson's deepCopy keeps each added course separate from course index 2, so setting the
            // id leaves the original untouched.
            JsonObject course = server.data.getAsJsonArray("courses").get(2).getAsJsonObject().deepCopy();
            course.addProperty("id", id);
            server.data.getAsJsonArray("courses").add(course);
            courseIds.add(id);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VipMoreRightsActivity.launch(host, 2, VipMoreRightsActivity.COURSE);
        VipMoreRightsActivity activity = Robolectric.buildActivity(VipMoreRightsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_more_rights);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(2, row(list, 0).getId());
        assertEquals("¥99.00", row(list, 0).getPrice());

        // Each pass scrolls far past the end to ask for more, then gives the main looper 500 ms of
        // time. The first pass loads items 11 to 13, and the second finds none left and toasts, so
        // both expect 13.
        for (int page = 0; page < 2; page++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollBy(0, 100000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            waitFor(() -> list.getAdapter().getItemCount() == 13);
        }
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        // Count minus one equal to 1 means this path was requested exactly twice over the first
        // load and both scrolls.
        assertEquals(1, server.log.stream().filter(r -> r.equals("GET /api/plugins/vip/vip_levels/2/courses")).count() - 1);
        // Running out of pages must not close the screen.
        assertFalse(activity.isFinishing());
    }
}
