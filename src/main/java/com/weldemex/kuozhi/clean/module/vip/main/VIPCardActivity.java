/*
 * Membership screen. The presenter loads the user's membership and the school's levels; each level
 * becomes a card in a ViewPager. Selecting a card asks the presenter for that level's courses and
 * classrooms, and the answer fills a list under the cards. mVipLevels and the card adapter share
 * positions: the page index is used as an index into the list when loading rights, buying, or
 * opening "more". Course rows go through the presenter to find their course set before opening,
 * while classroom rows open directly.
 */
package com.weldemex.kuozhi.clean.module.vip.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.SimpleVip;
import com.weldemex.kuozhi.clean.bean.VIPAdapterItemEntity;
import com.weldemex.kuozhi.clean.bean.VIPCardItem;
import com.weldemex.kuozhi.clean.bean.VipLevel;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.classroom.ClassroomActivity;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.module.order.confirm.ConfirmOrderActivity;
import com.weldemex.kuozhi.clean.module.vip.more.VipMoreRightsActivity;
import com.weldemex.kuozhi.clean.utils.ItemClickSupport;
import com.weldemex.kuozhi.clean.utils.biz.VIPUtils;
import com.weldemex.kuozhi.v3.view.dialog.LoadDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员: the user's membership, the school's VIP levels as cards, and the courses and classrooms the
 * shown level learns free ("more" lists them all); buying a month of the shown level orders it.
 */
public class VIPCardActivity extends ToolbarBaseActivity<VIPCardContract.Presenter>
        implements VIPCardContract.View, VIPRightsAdapter.VipMoreListener {
    private TextView mUserVip;
    private ViewPager mVipCards;
    private VIPCardPagerAdapter mCardAdapter;
    private VIPRightsAdapter mRightsAdapter;
    /**
     * Replaced as a whole by showVipInfo. Until then it is empty, so the buy button does nothing.
     */
    private List<VipLevel> mVipLevels = new ArrayList<>();
    private LoadDialog mLoadDialog;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, VIPCardActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_card);
        setToolbarTitle(getString(R.string.vip));
        mLoadDialog = LoadDialog.create(this);
        mUserVip = findViewById(R.id.tv_user_vip);
        mVipCards = findViewById(R.id.vp_vip_card);
        mCardAdapter = new VIPCardPagerAdapter();
        mVipCards.setAdapter(mCardAdapter);
        // Each page change loads the rights of the level at that position. This needs mVipLevels
        // to line up with the cards added in showVipInfo.
        mVipCards.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPresenter.getCoursesAndClassroomsByVIPId(mVipLevels.get(position).id);
            }
        });
        RecyclerView rights = findViewById(R.id.rv_vip_rights);
        rights.setLayoutManager(new LinearLayoutManager(this));
        mRightsAdapter = new VIPRightsAdapter(this, new ArrayList<>());
        mRightsAdapter.setVipMoreListener(this);
        rights.setAdapter(mRightsAdapter);
        // A course row only carries a course id, so the presenter fetches the course to learn its
        // course set. Header rows match neither type and do nothing.
        ItemClickSupport.addTo(rights).setOnItemClickListener((recyclerView, position, v) -> {
            VIPAdapterItemEntity item = mRightsAdapter.getItem(position);
            if (item.getType() == VIPRightsAdapter.TYPE.COURSE) {
                mPresenter.onRedirectCourseSetActivityByCourseId(item.getId());
            } else if (item.getType() == VIPRightsAdapter.TYPE.CLASSROOM) {
                ClassroomActivity.launch(this, item.getId());
            }
        });
        findViewById(R.id.tv_vip_buy).setOnClickListener(v -> {
            if (!mVipLevels.isEmpty()) {
                // This orders one month of the level on the shown card.
                ConfirmOrderActivity.launchVipOrder(this, mVipLevels.get(mVipCards.getCurrentItem()).id, 1, "month");
            }
        });
        // Listeners are set before the presenter exists, but none of them fires before subscribe
        // starts loading.
        mPresenter = new VIPCardPresenter(this);
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unsubscribe();
        // The dialog is dismissed here so it does not outlive the activity if loading was still in
        // progress.
        mLoadDialog.dismiss();
    }

    @Override
    public void showLoading() {
        mLoadDialog.show();
    }

    @Override
    public void showComplete() {
        mLoadDialog.dismiss();
    }

    @Override
    public void showError() {
        showToast(R.string.vip_load_error);
    }

    @Override
    public void showVipInfo(List<VipLevel> vipLevelList, VipLevel currentVipLevel) {
        mVipLevels = vipLevelList;
        for (VipLevel level : vipLevelList) {
            // Each level becomes a card with its icon, name, monthly price and the month unit, in
            // list order.
            mCardAdapter.addVipCardItem(new VIPCardItem(level.icon, level.name,
                    getString(R.string.course_price, level.monthPrice), getString(R.string.vip_unit_month)));
        }
        mCardAdapter.notifyDataSetChanged();
        // currentVipLevel is null only when the level list is empty, and then no rights are
        // loaded.
        if (currentVipLevel != null) {
            // current was taken from this same list, so indexOf finds it.
            int index = vipLevelList.indexOf(currentVipLevel);
            mVipCards.setCurrentItem(index);
            // setCurrentItem fires onPageSelected only when the page actually changes. For levels
            // [A, B, C] with the user at B, moving to index 1 triggers the load. With A, or with
            // no membership, the pager is already at 0, so the load must be called here.
            if (index == 0) {
                mPresenter.getCoursesAndClassroomsByVIPId(currentVipLevel.id);
            }
        }
    }

    @Override
    public void showCoursesAndClassrooms(List<CourseProject> courseProjects, List<Classroom> classrooms) {
        // The list order is course header, course rows, classroom header, classroom rows. Both
        // headers are added even when their list is empty.
        List<VIPAdapterItemEntity> items = new ArrayList<>();
        items.add(header(VIPRightsAdapter.TYPE.COURSE_HEADER));
        for (CourseProject course : courseProjects) {
            VIPAdapterItemEntity item = row(VIPRightsAdapter.TYPE.COURSE, course.id, course.courseSet.cover.middle, course.getTitle(), course.price2);
            // These calls overwrite the empty course set title that row() sets, so only classroom
            // rows keep "".
            item.setCourseSetId(course.courseSet.id);
            item.setCourseSetTitle(course.courseSet.title);
            items.add(item);
        }
        items.add(header(VIPRightsAdapter.TYPE.CLASSROOM_HEADER));
        for (Classroom classroom : classrooms) {
            items.add(row(VIPRightsAdapter.TYPE.CLASSROOM, classroom.id, classroom.cover.middle, classroom.title, classroom.price2));
        }
        // Clearing first means the list shows only the last level loaded, not a mix of levels.
        mRightsAdapter.clear();
        mRightsAdapter.addItems(items);
    }

    /**
     * A header row has only a type. row() builds on it by adding the data fields.
     */
    private static VIPAdapterItemEntity header(int type) {
        VIPAdapterItemEntity header = new VIPAdapterItemEntity();
        header.setType(type);
        return header;
    }

    private static VIPAdapterItemEntity row(int type, int id, String cover, String title, com.weldemex.kuozhi.clean.bean.innerbean.Price price) {
        VIPAdapterItemEntity item = header(type);
        item.setId(id);
        item.setCover(cover);
        item.setTitle(title);
        item.setCourseSetTitle("");
        // Free is decided by a price of exactly 0, and the text to show comes from
        // VIPUtils.getPriceInVip.
        item.setFree(price.getPrice() == 0);
        item.setPrice(VIPUtils.getPriceInVip(price));
        return item;
    }

    /**
     * On the shown card, where it is laid out.
     */
    @Override
    public void updateCourseAndClassroomNums(int courseNum, int classroomNum) {
        int index = mVipCards.getCurrentItem();
        // Totals are dropped when the shown card has no view, so they appear only on a card that
        // is already laid out.
        if (index < mCardAdapter.getCount() && mCardAdapter.getCardViewAt(index) != null) {
            mCardAdapter.updateCourseAndClassroomNums(index, courseNum, classroomNum);
        }
    }

    @Override
    public void launchCourseSetActivity(int courseSetId, int courseId) {
        CourseSetActivity.launch(this, courseSetId, courseId, "learn");
    }

    @Override
    public void setUserVip(SimpleVip vip) {
        // With no membership the screen shows vip_none; otherwise it shows the level name and
        // deadline.
        mUserVip.setText(vip == null ? getString(R.string.vip_none) : getString(R.string.vip_current, vip.vipName, vip.deadline));
    }

    @Override
    public void onMoreClick(int type) {
        // The course header opens the full course list and any other header opens the classroom
        // list, both for the shown level.
        VipMoreRightsActivity.launch(this, mVipLevels.get(mVipCards.getCurrentItem()).id,
                type == VIPRightsAdapter.TYPE.COURSE_HEADER ? VipMoreRightsActivity.COURSE : VipMoreRightsActivity.CLASSROOM);
    }
}
