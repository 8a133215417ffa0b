/*
 * Loads pages of courses or classrooms for one VIP level and hands them to the view as adapter
 * entities. The type string given at construction picks the request, both for the first page from
 * subscribe and for later pages from onLoadDatas. Each request adds the app token header and asks
 * for ten items from the given offset with the "-price" sort key. It runs on an IO thread, then
 * maps the result on the main thread into VIPAdapterItemEntity rows. Finally it calls onShowDatas
 * with the server's paging offset and total.
 */
package com.weldemex.kuozhi.clean.module.vip.more;

import com.weldemex.kuozhi.clean.api.PluginsApi;
import com.weldemex.kuozhi.clean.bean.Classroom;
import com.weldemex.kuozhi.clean.bean.CourseProject;
import com.weldemex.kuozhi.clean.bean.DataPageResult;
import com.weldemex.kuozhi.clean.bean.VIPAdapterItemEntity;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.vip.main.VIPRightsAdapter;
import com.weldemex.kuozhi.clean.utils.biz.VIPUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipMorePresenter implements VipMoreRightsContract.Presenter {
    private VipMoreRightsContract.View mView;
    private int mVipLevelId;
    private String mType;

    public VipMorePresenter(VipMoreRightsContract.View view, int vipId, String type) {
        mView = view;
        mVipLevelId = vipId;
        mType = type;
    }

    @Override
    public void subscribe() {
        // Any type other than the COURSE constant falls through to the classroom request.
        if (mType.equals(VipMoreRightsActivity.COURSE)) {
            onShowCoursesByVipLevelId(0);
        } else {
            onShowClassroomsByVipLevelId(0);
        }
    }

    @Override
    public void unsubscribe() {

    }

    /**
     * The view calls this with 0 for a refresh and with its stored next offset for load-more.
     */
    @Override
    public void onLoadDatas(int offset) {
        if (mType.equals(VipMoreRightsActivity.COURSE)) {
            onShowCoursesByVipLevelId(offset);
        } else {
            onShowClassroomsByVipLevelId(offset);
        }
    }

    private void onShowCoursesByVipLevelId(int offset) {
        // The arguments after the level id are the offset, a page size of 10, a fixed 0 and the
        // sort key; the page size must match the step the view adds to its offset.
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(PluginsApi.class)
                .getCourseProjectByLevelId(mVipLevelId, offset, 10, 0, "-price")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<DataPageResult<CourseProject>>() {
                    @Override
                    public void onNext(DataPageResult<CourseProject> courseProjectDataPageResult) {
                        List<VIPAdapterItemEntity> items = new ArrayList<>();
                        for (CourseProject courseProject : courseProjectDataPageResult.data) {
                            VIPAdapterItemEntity entity = new VIPAdapterItemEntity();
                            entity.setId(courseProject.id);
                            entity.setCourseSetId(courseProject.courseSet.id);
                            entity.setCover(courseProject.courseSet.cover.middle);
                            entity.setTitle(courseProject.getTitle());
                            entity.setCourseSetTitle(courseProject.courseSet.title);
                            // An item counts as free only when its price2 amount is exactly 0.0f;
                            // the displayed string comes separately from VIPUtils.getPriceInVip.
                            entity.setFree(courseProject.price2.getPrice() == 0.0f);
                            entity.setPrice(VIPUtils.getPriceInVip(courseProject.price2));
                            // The COURSE type makes the adapter show the joined course-set and
                            // course title.
                            entity.setType(VIPRightsAdapter.TYPE.COURSE);
                            items.add(entity);
                        }
                        // The paging offset echoed back is this page's start, which the view turns
                        // into the next request offset.
                        mView.onShowDatas(items, courseProjectDataPageResult.paging.offset, courseProjectDataPageResult.paging.total);
                    }
                });
    }

    private void onShowClassroomsByVipLevelId(int offset) {
        HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(PluginsApi.class)
                .getClassroomByLevelId(mVipLevelId, offset, 10, "-price")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberProcessor<DataPageResult<Classroom>>() {
                    @Override
                    public void onNext(DataPageResult<Classroom> classroomDataPageResult) {
                        List<VIPAdapterItemEntity> items = new ArrayList<>();
                        for (Classroom classroom : classroomDataPageResult.data) {
                            VIPAdapterItemEntity entity = new VIPAdapterItemEntity();
                            entity.setId(classroom.id);
                            entity.setCover(classroom.cover.middle);
                            entity.setTitle(classroom.title);
                            // Classrooms have no course set, so this title is empty and the
                            // course-set id is left unset.
                            entity.setCourseSetTitle("");
                            entity.setFree(classroom.price2.getPrice() == 0.0f);
                            entity.setPrice(VIPUtils.getPriceInVip(classroom.price2));
                            // The CLASSROOM type makes the adapter show only this title and route
                            // taps to the classroom screen.
                            entity.setType(VIPRightsAdapter.TYPE.CLASSROOM);
                            items.add(entity);
                        }
                        mView.onShowDatas(items, classroomDataPageResult.paging.offset, classroomDataPageResult.paging.total);
                    }
                });
    }
}
