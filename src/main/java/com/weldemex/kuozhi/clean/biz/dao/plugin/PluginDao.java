/*
 * Declares the plugin calls: checking an e-card code, applying a redeem code along with its
 * entrance, and reading a VIP level by id.
 */
package com.weldemex.kuozhi.clean.biz.dao.plugin;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.ProductResult;
import com.weldemex.kuozhi.clean.bean.VipLevel;

import rx.Observable;

public interface PluginDao {
    Observable<ErrorResult> checkECardCode(String code);

    Observable<ProductResult> applyRedeemCode(String code, String entrance);

    Observable<VipLevel> getVipLevel(int levelId);
}
