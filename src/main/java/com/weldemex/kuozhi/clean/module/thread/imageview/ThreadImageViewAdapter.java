/*
 * Pager adapter that turns each attachment id into a zoomable PhotoView page. A page's image URL
 * is fetched through CommonService, by thread or by post depending on mType. The URL is cached per
 * position in mUrlCache, so a page rebuilt later loads straight from the cache. Taps on the photo
 * or around it call the listener, which the activity uses to close the viewer.
 */
package com.weldemex.kuozhi.clean.module.thread.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.biz.service.common.CommonService;
import com.weldemex.kuozhi.clean.biz.service.common.CommonServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.v3.WeldemexApp;

import photoview.PhotoView;

import utils.GlideApp;
import utils.ToastUtils;

public class ThreadImageViewAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Same length as mResources and indexed by page position; an entry stays empty until a fetch
     * for that position succeeds.
     */
    private String[] mUrlCache;
    private int[] mResources;
    private ViewPagerAdapterListener mListener;
    private CommonService mCommonService;
    private int mCourseId;
    private int mTargetId;
    private String mType;

    public ThreadImageViewAdapter(Context context, int courseId, int targetId, String type, int[] resources, ViewPagerAdapterListener listener) {
        mCommonService = new CommonServiceImpl();
        mContext = context;
        mResources = resources;
        mCourseId = courseId;
        mTargetId = targetId;
        mListener = listener;
        mUrlCache = new String[mResources.length];
        mType = type;
    }

    @Override
    public int getCount() {
        return mResources.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    //生成每个页面
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView mImageView = new PhotoView(container.getContext());
        // An uncached page is returned at once and filled when the request completes, showing
        // blank until then. Any type other than "course.thread" takes the post endpoint.
        if (TextUtils.isEmpty(mUrlCache[position])) {
            (mType.equals("course.thread")
                    ? mCommonService.getAttachmentByThread(mCourseId, mResources[position], mTargetId, WeldemexApp.app.token)
                    : mCommonService.getAttachmentByPost(mCourseId, mResources[position], mTargetId, WeldemexApp.app.token))
                    .subscribe(new SubscriberProcessor<String>() {
                @Override
                public void onNext(String s) {
                    GlideApp.with(mContext)
                            .load(s)
                            .into(mImageView);
                    mUrlCache[position] = s;
                }

                @Override
                public void onError(ErrorResult.Error error) {
                    ToastUtils.showShort(error.message);
                }
            });
        } else {
            GlideApp.with(mContext)
                    .load(mUrlCache[position])
                    .into(mImageView);
        }
        // The page view is added at full size before it is returned, and isViewFromObject then
        // matches it by identity.
        container.addView(mImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setOnPhotoTapListener((view, v, v1) -> mListener.onFinish());
        mImageView.setOnViewTapListener((view, v, v1) -> mListener.onFinish());
        return mImageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface ViewPagerAdapterListener {
        void onFinish();
    }
}
