/*
 * Declares redeem-related calls that return Observables: checking an e-card code, applying a
 * redeem code to obtain products, and fetching a VIP level by id.
 */
package com.weldemex.kuozhi.clean.biz.service.redeem;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.ProductResult;
import com.weldemex.kuozhi.clean.bean.VipLevel;

import java.util.List;

import retrofit2.http.Path;

import rx.Observable;

/**
 * @Package: com.weldemex.kuozhi.clean.biz.service.redeem
 */
public interface PluginService {

    Observable<ErrorResult> checkECardCode(String code);

    Observable<List<ProductResult.Product>> applyRedeemCode(String code, String entrance);

    Observable<VipLevel> getVipLevel(@Path("levelId") int levelId);
}
