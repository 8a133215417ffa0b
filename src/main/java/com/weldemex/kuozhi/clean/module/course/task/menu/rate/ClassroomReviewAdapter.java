/*
 * Reuses CourseReviewAdapter's list, rows and paging and changes only where a page comes from: the
 * classroom service, asked for PAGE_SIZE reviews from the given offset for the classroom id mId.
 */
package com.weldemex.kuozhi.clean.module.course.task.menu.rate;

import android.content.Context;

import com.weldemex.kuozhi.clean.bean.course.ClassroomReviewDetail;
import com.weldemex.kuozhi.clean.biz.service.classroom.ClassroomServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;

/**
 * A classroom's reviews, paged as a course's.
 */
public class ClassroomReviewAdapter extends CourseReviewAdapter {

    public ClassroomReviewAdapter(Context context, int id) {
        super(context, id);
    }

    @Override
    protected void loadPage(int offset) {
        new ClassroomServiceImpl().getReviews(mId, offset, PAGE_SIZE, WeldemexApp.app.token)
                .subscribe(new SubscriberProcessor<ClassroomReviewDetail>() {
                    @Override
                    public void onNext(ClassroomReviewDetail detail) {
                        // addPage clears the loading flag and decides from the page size whether
                        // more may follow.
                        addPage(detail.getData());
                    }
                });
    }
}
