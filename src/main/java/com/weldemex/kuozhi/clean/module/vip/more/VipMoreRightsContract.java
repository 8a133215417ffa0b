/*
 * Pairs the VIP list screen with its presenter: the presenter loads pages by offset, and the view
 * receives each mapped page with its paging data.
 */
package com.weldemex.kuozhi.clean.module.vip.more;

import com.weldemex.kuozhi.clean.bean.VIPAdapterItemEntity;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public interface VipMoreRightsContract {
    interface View extends BaseView<Presenter> {
        /**
         * The offset is the start of the loaded page; the total is the server's item count.
         */
        void onShowDatas(List<VIPAdapterItemEntity> entities, int offset, int total);
    }

    interface Presenter extends BasePresenter {
        void onLoadDatas(int offset);
    }
}
