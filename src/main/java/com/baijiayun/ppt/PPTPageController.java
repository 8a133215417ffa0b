/*
 * Wraps a custom ViewPager that shows document pages and tracks which page is current.
 * PPTPageAdapter builds the pages, and most settings are passed on to it: edit mode, flip, touch,
 * tap listeners and picture hosts. The adapter and pager exist only after init(), so setters
 * called earlier either store a field or do nothing. setDocList must run before
 * setCurrentPageIndex, updateCurrentPage or eraseAllShapes, because each of them reads docList.
 * maxPage caps forward paging in two places: the pager drops leftward drags at or past that page,
 * and the page-change listener scrolls any overshoot back.
 */
package com.baijiayun.ppt;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.baijiahulian.livecore.context.LPConstants;
import com.baijiayun.playback.viewmodel.impl.LPDocListViewModel;
import com.baijiayun.photoview.OnDoubleTapListener;
import com.baijiayun.photoview.OnViewTapListener;

import java.util.List;

class PPTPageController {
    private Context context;
    private List<LPDocListViewModel.DocModel> docList;
    private PPTViewPager viewPager;
    private PPTPageAdapter pageAdapter;
    private boolean isEditable = false;
    private boolean flipEnabled = true;
    private boolean touchEnabled = true;
    private LPConstants.LPPPTShowWay showWay;
    private PPTView pptView;
    private int currentPageIndex = 0;
    private int maxPage = Integer.MAX_VALUE;
    private float zoomScale = 0;
    private OnViewTapListener onViewTapListener;
    private OnDoubleTapListener onDoubleTapListener;

    /**
     * Only captures the view and its context; the pager and adapter are built later in init().
     */
    PPTPageController(PPTView pptView) {
        this.context = pptView.getContext();
        this.pptView = pptView;
    }

    /**
     * maxPage is copied into the pager here, so a setMaxPage call made before init still takes
     * effect.
     */
    void init() {
        viewPager = new PPTViewPager(context);
        viewPager.maxPage = maxPage;
        pageAdapter = new PPTPageAdapter(pptView);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //滑动到最大页之后时把页面滚回去
                if (position == maxPage - 1 && currentPageIndex == maxPage && viewPager.mState == 2 && positionOffset != 0) {
                    // While settling back from the page at maxPage, the view is pushed on by the
                    // rest of a page width. For example, with a width of 1000 and an offset of
                    // 300, it scrolls by 700.
                    viewPager.scrollByOffset(pptView.getWidth() - positionOffsetPixels);
                }
                // On the page at maxPage, any drift toward the next page is undone; an offset of
                // 120 px gives scrollBy(-120).
                if (position == maxPage) {
                    viewPager.scrollByOffset(-positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The index is copied to the controller, to the view and to the pager; the pager
                // uses its copy to decide whether to block swipes.
                currentPageIndex = position;
                pptView.onPageSelected(currentPageIndex);
                viewPager.currentPageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The state is kept so onPageScrolled can recognise the settling phase (ViewPager
                // state 2).
                viewPager.mState = state;
            }
        });
    }

    public View getView() {
        return viewPager;
    }

    /**
     * After this call the adapter is null, so adapter-guarded methods such as refreshEditMode
     * become no-ops.
     */
    void destroy() {
        viewPager = null;
        if (pageAdapter != null) {
            pageAdapter.destroy();
            pageAdapter = null;
        }
    }

    void changePPTCanvasMode() {
        pptView.isEditable = !pptView.isEditable;
        refreshEditMode();
    }

    /**
     * Shape touch and the swipe lock always move together, so in edit mode drawing gestures are
     * not taken as page flips. Nothing happens before init().
     */
    void refreshEditMode() {
        if (pptView.isEditable) {
            if (pageAdapter != null) {
                pageAdapter.setShapeTouchable(true);
                viewPager.setSwipeLocked(true);
            }
        } else {
            if (pageAdapter != null) {
                pageAdapter.setShapeTouchable(false);
                viewPager.setSwipeLocked(false);
            }
        }
    }

    void setDocList(List<LPDocListViewModel.DocModel> docList) {
        this.docList = docList;
        if (pageAdapter != null) {
            pageAdapter.setDocList(docList);
            // Re-applies the current index so the pager and the shape request follow the new list.
            updateCurrentPage(currentPageIndex);
        }
    }

    int getCurrentPageIndex() {
        return currentPageIndex;
    }

    void setCurrentPageIndex(int index) {
        // Indexes at or past the list size are ignored; the pager moves, and shapes are requested
        // only when the page actually changes.
        if (index >= docList.size())
            return;
        boolean pageChanged = index != currentPageIndex;
        if (viewPager != null)
            viewPager.setCurrentItem(index);
        if (pageChanged)
            pageAdapter.requestPageAllShapes(index);
        currentPageIndex = index;
    }

    void setPPTShowWay(LPConstants.LPPPTShowWay pptShowWay) {
        if (pptShowWay == showWay)
            return;
        this.showWay = pptShowWay;
        // Reaches pageAdapter without a null check, so init() must have run first.
        pageAdapter.setPPTShowWay(showWay);
    }

    LPConstants.LPPPTShowWay getShowWay() {
        return this.showWay;
    }

    void setFlipEnable(boolean isFlipEnable) {
        this.flipEnabled = isFlipEnable;
        if (pageAdapter != null) {
            pageAdapter.setFlipEnable(isFlipEnable);
        }
    }

    void changeTouchAble(boolean touchAble) {
        if (pageAdapter != null) {
            pageAdapter.setTouchAble(touchAble);
            pageAdapter.setShapeTouchable(touchAble);
            // Passing touchAble straight to the lock means enabling touch also locks swiping, as
            // edit mode does.
            viewPager.setSwipeLocked(touchAble);
        }
    }

    void updateCurrentPage(int index) {
        // While the stored index is still 0, the call counts as a change, so the first call always
        // requests shapes. For example, going from 0 to 3 moves the index to 3 before the bounds
        // check runs.
        boolean pageChanged = currentPageIndex != index || currentPageIndex == 0;
        if (currentPageIndex == 0) {
            currentPageIndex = index;
            if (viewPager != null)
                viewPager.currentPageIndex = currentPageIndex;
        }
        if (index >= docList.size())
            return;
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        if (pageChanged)
            pageAdapter.requestPageAllShapes(index);
        currentPageIndex = index;
    }

    void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
        if (viewPager != null) {
            viewPager.maxPage = maxPage;
        }
    }

    void eraseAllShapes() {
        if (currentPageIndex < docList.size() && docList.get(currentPageIndex) != null) {
            // Erases by the docId and index of the document model at the current page.
            pageAdapter.getShapeVM().eraseAllShape(docList.get(currentPageIndex).docId, docList.get(currentPageIndex).index);
        }
    }

    void onPageSelected(int pageIndex) {

    }

    void setOnViewTapListener(OnViewTapListener onViewTapListener) {
        this.onViewTapListener = onViewTapListener;
        if (pageAdapter != null) {
            pageAdapter.setOnViewTapListener(onViewTapListener);
        }
    }

    void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
        if (pageAdapter != null) {
            pageAdapter.setOnDoubleTapListener(onDoubleTapListener);
        }
    }

    void setDoubleTapScaleEnable(boolean enable) {
        if (pageAdapter != null) {
            pageAdapter.setDoubleTapScaleEnable(enable);
        }
    }

    public void setPicHosts(String defaultPicHost, List<String> backupPicHostList) {
        if (pageAdapter != null) {
            pageAdapter.setDefaultPicHost(defaultPicHost);
            pageAdapter.setBackupPicHost(backupPicHostList);
        }
    }

    /**
     * At or past maxPage, this pager consumes drags toward later pages and lets drags back toward
     * earlier pages through.
     */
    static class PPTViewPager extends ViewPager {
        private boolean swipeLocked = false;
        private int currentPageIndex = 0;
        private int maxPage = 0;
        private float lastDownX;
        public boolean scrollEnabled = true;
        private int mState;

        public PPTViewPager(Context context) {
            super(context);
        }

        public void setSwipeLocked(boolean isLock) {
            this.swipeLocked = isLock;
        }

        public void scrollByOffset(int x) {
            scrollBy(x, 0);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Below maxPage, events are handled normally unless swiping is locked.
            if (currentPageIndex < maxPage)
                return !swipeLocked && super.onTouchEvent(event);
            else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastDownX = event.getRawX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A non-positive raw X change means the finger went left or stayed put, which
                    // is a move toward the next page. For example, a down at 500 and a move to 420
                    // gives -80, so the event is consumed and not passed on.
                    if (event.getRawX() - lastDownX <= 0) {
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (event.getRawX() - lastDownX <= 0) {
                        return true;
                    }
                }
                return !swipeLocked && super.onTouchEvent(event);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            try {
                if (currentPageIndex >= maxPage) {
                    // At the cap, the event is fed to onTouchEvent so lastDownX is recorded, and
                    // false is returned so the children still receive the gesture.
                    onTouchEvent(ev);
                    return false;
                }
                return !swipeLocked && super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException ex) {
                // touch errors from ViewPager are ignored
                return false;
            }
        }
    }
}
