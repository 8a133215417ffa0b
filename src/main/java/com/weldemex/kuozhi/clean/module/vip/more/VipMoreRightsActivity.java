/*
 * Shows the full list of courses or classrooms for one VIP level, chosen by the id and type in the
 * launching intent. onCreate builds the adapter and presenter and starts the first load.
 * Pull-to-refresh reloads from offset 0 and replaces the list, while load-more asks for the next
 * offset until the tracked total is reached. onShowDatas clears the list before appending any
 * page that starts at offset 0. mOffset and mTotal hold the paging state from the
 * last response.
 */
package com.weldemex.kuozhi.clean.module.vip.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.weldemex.kuozhi.R;
import com.weldemex.kuozhi.clean.bean.VIPAdapterItemEntity;
import com.weldemex.kuozhi.clean.module.base.ToolbarBaseActivity;
import com.weldemex.kuozhi.clean.module.classroom.ClassroomActivity;
import com.weldemex.kuozhi.clean.module.courseset.CourseSetActivity;
import com.weldemex.kuozhi.clean.module.vip.main.VIPRightsAdapter;
import com.weldemex.kuozhi.clean.utils.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class VipMoreRightsActivity extends ToolbarBaseActivity<VipMoreRightsContract.Presenter>
        implements VipMoreRightsContract.View {
    /**
     * Intent extra keys, plus the two type values that launch accepts and the presenter compares
     * against.
     */
    public static final String VIP_ID = "vip_id";
    public static final String TYPE = "type";
    public static final String COURSE = "course";
    public static final String CLASSROOM = "classroom";

    private RecyclerView rvVipMoreRights;
    private XRefreshView xRefreshView;
    private VIPRightsAdapter mAdapter;
    private int mVipId;
    private String mType;

    private int mOffset;
    private int mTotal;

    public static void launch(Context context, int vipId, String type) {
        Intent intent = new Intent(context, VipMoreRightsActivity.class);
        intent.putExtra(VIP_ID, vipId);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_more_rights);
        // The views must be found before the adapter is attached below.
        init();

        // A missing id falls back to level 0; the type must be present, because getTitle and the
        // presenter call equals on it.
        mVipId = getIntent().getIntExtra(VIP_ID, 0);
        mType = getIntent().getStringExtra(TYPE);
        setToolbarTitle(getTitle(mType));
        mAdapter = new VIPRightsAdapter(this, new ArrayList<>());
        rvVipMoreRights.setAdapter(mAdapter);

        mPresenter = new VipMorePresenter(this, mVipId, mType);
        // The results of the first load are shown in the empty adapter.
        mPresenter.subscribe();
    }

    private void init() {
        rvVipMoreRights = findViewById(R.id.rv_more_rights);
        xRefreshView = findViewById(R.id.xrefreshview);
        rvVipMoreRights.setHasFixedSize(true);
        rvVipMoreRights.setLayoutManager(new LinearLayoutManager(this));
        // Course rows open the course set screen with both the set id and the course id; every
        // other type opens the classroom screen with the entity id.
        ItemClickSupport.addTo(rvVipMoreRights).setOnItemClickListener((recyclerView, position, v) -> {
            VIPAdapterItemEntity entity = mAdapter.getItem(position);
            if (entity == null) {
                return;
            }
            if (mType.equals(COURSE)) {
                CourseSetActivity.launch(this, entity.getCourseSetId(), entity.getId(), "learn");
            } else {
                ClassroomActivity.launch(this, entity.getId());
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isSilence) {
                // The load starts after 500 ms, and the refresh indicator stops at that same
                // moment rather than when the response arrives.
                new Handler().postDelayed(() -> {
                    mPresenter.onLoadDatas(0);
                    xRefreshView.stopRefresh();
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(() -> {
                    // For example, after a page at offset 10, mOffset is 20; with a total of 20
                    // the toast is shown and no request is made.
                    if (mOffset >= mTotal) {
                        Toast.makeText(VipMoreRightsActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    } else {
                        mPresenter.onLoadDatas(mOffset);
                    }
                    xRefreshView.stopLoadMore();
                }, 500);
            }
        });

        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        // 是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        // 是否自动加载更多
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
    }

    @Override
    public void onShowDatas(List<VIPAdapterItemEntity> entities, int offset, int total) {
        // The next offset is this page's offset plus the presenter's page size of 10, so offset 0
        // gives 10.
        mOffset = offset + 10;
        mTotal = total;
        if (offset == 0) {
            mAdapter.clear();
        }
        mAdapter.addItems(entities);
    }

    private String getTitle(String type) {
        // These are the same strings the adapter uses for its header rows.
        if (type.equals(COURSE)) {
            return getString(R.string.vip_course_list_header);
        } else {
            return getString(R.string.vip_classroom_list_header);
        }
    }
}
