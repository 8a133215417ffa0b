/*
 * Every call goes through api(), which reads WeldemexApp.app.token each time, so a changed token
 * takes effect on the next request. Each result is composed with RxUtils.switch2Main().
 */
package com.weldemex.kuozhi.clean.biz.dao.plugin;

import com.weldemex.kuozhi.clean.api.PluginsApi;
import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.ProductResult;
import com.weldemex.kuozhi.clean.bean.VipLevel;
import com.weldemex.kuozhi.clean.http.HttpUtils;
import com.weldemex.kuozhi.clean.utils.RxUtils;
import com.weldemex.kuozhi.v3.WeldemexApp;

import rx.Observable;

public class PluginDaoImpl implements PluginDao {

    @Override
    public Observable<ErrorResult> checkECardCode(String code) {
        return api().checkECardCode(code).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<ProductResult> applyRedeemCode(String code, String entrance) {
        return api().applyRedeemCode(code, entrance).compose(RxUtils.switch2Main());
    }

    @Override
    public Observable<VipLevel> getVipLevel(int levelId) {
        return api().getVipLevel(levelId).compose(RxUtils.switch2Main());
    }

    /**
     * Built without baseOnApi(), and built afresh on each call rather than held in a field.
     */
    private static PluginsApi api() {
        return HttpUtils.getInstance().addTokenHeader(WeldemexApp.app.token).createApi(PluginsApi.class);
    }
}
