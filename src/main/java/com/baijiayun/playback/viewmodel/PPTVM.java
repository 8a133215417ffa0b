package com.baijiayun.playback.viewmodel;

import com.baijiayun.playback.viewmodel.impl.LPDocListViewModel;

import java.util.List;

public interface PPTVM {
    void start();

    void stop();

    void destroy();

    /** The PPT display: its pages, how far a student may page, and the page shown. */
    interface LPPPTFragmentInterface {
        void initDocList(List<LPDocListViewModel.DocModel> docList);

        void setMaxPage(int maxPage);

        void updatePage(int page, boolean smoothScroll);
    }
}
