package com.baijiayun.ppt;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.playback.context.LPSDKContext;
import com.baijiayun.playback.ppt.ShapeDispatcher;
import com.baijiayun.playback.ppt.Whiteboard;
import com.baijiayun.playback.viewmodel.DocListVM;
import com.baijiayun.playback.viewmodel.PPTVM;
import com.baijiayun.playback.viewmodel.ShapeVM;
import com.baijiayun.playback.viewmodel.impl.LPDocListViewModel;
import com.baijiayun.playback.viewmodel.impl.LPPPTViewModel;
import com.baijiayun.playback.viewmodel.impl.LPShapeViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A room's PPT: its pages in a pager, on the page the room shows, with that page's shapes drawn
 * over it.
 */
public class PPTView extends FrameLayout implements PPTVM.LPPPTFragmentInterface {
    boolean isEditable;
    private final PPTPageController mController;
    private final Whiteboard mWhiteboard;
    private List<LPDocListViewModel.DocModel> mDocList = new ArrayList<>();
    private Map<String, String> mPageFiles = new HashMap<>();
    private ShapeVM mShapeVM;
    private PPTVM mPPTVM;

    public PPTView(Context context) {
        this(context, null);
    }

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mController = new PPTPageController(this);
        mController.init();
        addView(mController.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mWhiteboard = new Whiteboard(context);
        addView(mWhiteboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the PPT of a room: its doc list and shapes come through the context's room server.
     * pageFiles are the page pictures at hand, by file name.
     */
    public void start(LPSDKContext sdkContext, DocListVM docListVM, Map<String, String> pageFiles) {
        mPageFiles = pageFiles;
        mShapeVM = new LPShapeViewModel(sdkContext, new ShapeDispatcher(mWhiteboard));
        mShapeVM.start();
        mPPTVM = new LPPPTViewModel(this, sdkContext, docListVM);
        mPPTVM.start();
    }

    public void destroy() {
        if (mPPTVM != null) {
            mPPTVM.destroy();
            mShapeVM.destroy();
        }
        mController.destroy();
    }

    @Override
    public void initDocList(List<LPDocListViewModel.DocModel> docList) {
        mDocList = docList;
        mController.setDocList(docList);
        onPageSelected(mController.getCurrentPageIndex());
    }

    @Override
    public void setMaxPage(int maxPage) {
        mController.setMaxPage(maxPage);
    }

    @Override
    public void updatePage(int page, boolean smoothScroll) {
        mController.updateCurrentPage(page);
        onPageSelected(page);
    }

    /** The whiteboard follows the page shown. */
    void onPageSelected(int page) {
        if (page < mDocList.size()) {
            mWhiteboard.setPage(mDocList.get(page).docId, mDocList.get(page).index);
        }
    }

    ShapeVM getShapeVM() {
        return mShapeVM;
    }

    Whiteboard getWhiteboard() {
        return mWhiteboard;
    }

    /** The local picture of a page's URL, if the room has it. */
    File getPageFile(String url) {
        String path = url == null ? null : mPageFiles.get(Uri.parse(url).getLastPathSegment());
        return path == null ? null : new File(path);
    }
}
