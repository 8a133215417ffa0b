/*
 * Builds the pager's pages. Each page is a new ImageView loaded by Glide, from the PPTView's local
 * file for the page URL when there is one, else from the URL moved onto the default host, with the
 * first backup host tried on error. Touches on a page go through a GestureDetector to the tap
 * listeners and the double-tap zoom, gated by flags the owner sets. Because every item reports
 * POSITION_NONE, each notifyDataSetChanged rebuilds all pages, which is how the show way, the
 * default host and a new list take effect.
 */
package com.baijiayun.ppt;

import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiayun.photoview.OnDoubleTapListener;
import com.baijiayun.photoview.OnViewTapListener;
import com.baijiayun.playback.ppt.Whiteboard;
import com.baijiayun.playback.viewmodel.impl.LPDocListViewModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a PPTView: one picture each, from the class's signal package where it holds the
 * page, else from the page's URL.
 */
public class PPTPageAdapter extends PagerAdapter {
    private final PPTView mPPTView;
    /**
     * Replaced, not copied, by setDocList; pager positions index straight into it.
     */
    private List<LPDocListViewModel.DocModel> mDocList = new ArrayList<>();
    private LPConstants.LPPPTShowWay mShowWay = LPConstants.LPPPTShowWay.FIT;
    private boolean mTouchAble = true;
    private boolean mFlipEnable = true;
    private boolean mDoubleTapScaleEnable;
    private OnViewTapListener mOnViewTapListener;
    private OnDoubleTapListener mOnDoubleTapListener;
    private String mDefaultPicHost;
    private List<String> mBackupPicHosts = new ArrayList<>();

    public PPTPageAdapter(PPTView pptView) {
        mPPTView = pptView;
    }

    @Override
    public int getCount() {
        return mDocList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is the ImageView itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild each page, so pages
        // already shown pick up a new list, show way or host.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView page = new ImageView(container.getContext());
        // COVER crops the picture to fill the page; any other show way, FIT by default, shows the
        // whole picture.
        page.setScaleType(mShowWay == LPConstants.LPPPTShowWay.COVER ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        String url = mDocList.get(position).url;
        // The local picture is looked up by the URL's last path segment; see PPTView.getPageFile.
        File local = mPPTView.getPageFile(url);
        if (local != null) {
            Glide.with(page).load(local).into(page);
        } else {
            // With no default host set, onHost returns the URL unchanged.
            RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(page).load(onHost(url, mDefaultPicHost));
            if (!mBackupPicHosts.isEmpty()) {
                // Only the first backup host is tried, and only once the main load fails.
                request = request.error(Glide.with(page).load(onHost(url, mBackupPicHosts.get(0))));
            }
            request.into(page);
        }
        GestureDetector gestures = new GestureDetector(container.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // True on down makes gestures.onTouchEvent return true for ACTION_DOWN, so the
                // view keeps getting the rest of the touch.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap waits out the double-tap window, so a double tap never
                // also fires this.
                if (mOnViewTapListener != null) {
                    mOnViewTapListener.onViewTap(page, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapScaleEnable) {
                    // Toggles size: a page at scale 1 goes to 2, and any other scale returns to 1.
                    float scale = page.getScaleX() == 1 ? 2 : 1;
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
                if (mOnDoubleTapListener != null) {
                    mOnDoubleTapListener.onDoubleTap(page, e.getX(), e.getY());
                }
                return true;
            }
        });
        page.setOnTouchListener((view, event) -> {
            // without flipping, the pager may not take a swipe away from the page
            if (!mFlipEnable) {
                // Requested on every event, because a ViewGroup clears this request when a new
                // touch starts.
                view.getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The && short-circuits, so with touch off the detector never sees the event and the
            // listener returns false.
            return mTouchAble && gestures.onTouchEvent(event);
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** The URL on another host, or as it is when host is null. */
    private static String onHost(String url, String host) {
        // URLs without a host, such as relative ones, are returned unchanged, as is anything when
        // host or url is null.
        if (host == null || url == null || Uri.parse(url).getHost() == null) {
            return url;
        }
        return Uri.parse(url).buildUpon().encodedAuthority(host).build().toString();
    }

    public void setDocList(List<LPDocListViewModel.DocModel> docList) {
        mDocList = docList;
        notifyDataSetChanged();
    }

    /** Asks for all the shapes of a page, which then reach the whiteboard. */
    public void requestPageAllShapes(int position) {
        // Positions past the list ask for nothing, and so does a PPTView not yet started, which
        // has no ShapeVM.
        if (position < mDocList.size() && mPPTView.getShapeVM() != null) {
            LPDocListViewModel.DocModel doc = mDocList.get(position);
            // The request is keyed by the page's document id and its index in that document, not
            // by the pager position.
            mPPTView.getShapeVM().requestPageAllShape(doc.docId, doc.index);
        }
    }

    /** The shapes of the page shown: they are on the whiteboard. */
    public Whiteboard getShapeVM() {
        return mPPTView.getWhiteboard();
    }

    public void setPPTShowWay(LPConstants.LPPPTShowWay showWay) {
        mShowWay = showWay;
        // Rebuilds all pages so each gets its scale type again.
        notifyDataSetChanged();
    }

    /** Whether the whiteboard takes the touches, which then don't reach the pages. */
    public void setShapeTouchable(boolean touchable) {
        mPPTView.getWhiteboard().setClickable(touchable);
    }

    /** Whether the pages take taps. */
    public void setTouchAble(boolean touchAble) {
        mTouchAble = touchAble;
    }

    /** Whether a swipe on a page flips to the next. */
    public void setFlipEnable(boolean flipEnable) {
        mFlipEnable = flipEnable;
    }

    public void setDoubleTapScaleEnable(boolean enable) {
        mDoubleTapScaleEnable = enable;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        mOnDoubleTapListener = listener;
    }

    public void setDefaultPicHost(String host) {
        mDefaultPicHost = host;
        // Rebuilds the pages so they load from the new host; setBackupPicHost doesn't rebuild, so
        // it only reaches pages built later.
        notifyDataSetChanged();
    }

    public void setBackupPicHost(List<String> hosts) {
        // Null means no backup host; the list given is kept, not copied.
        mBackupPicHosts = hosts == null ? new ArrayList<>() : hosts;
    }

    public void destroy() {
        // A new empty list rather than a clear, so the list passed to setDocList is left
        // untouched.
        mDocList = new ArrayList<>();
        notifyDataSetChanged();
    }
}
