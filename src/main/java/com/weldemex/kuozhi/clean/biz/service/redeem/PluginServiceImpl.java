/*
 * Passes redeem calls to a PluginDao created in the constructor. Only applyRedeemCode reshapes the
 * result, turning the DAO's ProductResult into its list of products, while the other two calls
 * return the DAO's Observable as it is.
 */
package com.weldemex.kuozhi.clean.biz.service.redeem;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.ProductResult;
import com.weldemex.kuozhi.clean.bean.VipLevel;
import com.weldemex.kuozhi.clean.biz.dao.plugin.PluginDao;
import com.weldemex.kuozhi.clean.biz.dao.plugin.PluginDaoImpl;

import java.util.List;

import rx.Observable;

/**
 * @Package: com.weldemex.kuozhi.clean.biz.service.redeem
 */
public class PluginServiceImpl implements PluginService {

    /**
     * Assigned once in the constructor and never replaced.
     */
    private PluginDao mPluginDao;

    public PluginServiceImpl() {
        mPluginDao = new PluginDaoImpl();
    }

    @Override
    public Observable<ErrorResult> checkECardCode(String code) {
        return mPluginDao.checkECardCode(code);
    }

    @Override
    public Observable<List<ProductResult.Product>> applyRedeemCode(String code, String entrance) {
        // For each ProductResult the DAO emits, a non-null result with a non-null, non-empty
        // product list yields that list. Otherwise the method emits null, so subscribers must
        // handle null. For example, a result holding zero products yields null, not an empty list.
        return mPluginDao.applyRedeemCode(code, entrance)
                .flatMap(productResult -> {
                   if (productResult != null && productResult.getProducts() != null && productResult.getProducts().size() > 0) {
                       return Observable.just(productResult.getProducts());
                   } else {
                       return Observable.just(null);
                   }
                });
    }

    @Override
    public Observable<VipLevel> getVipLevel(int levelId) {
        return mPluginDao.getVipLevel(levelId);
    }
}
