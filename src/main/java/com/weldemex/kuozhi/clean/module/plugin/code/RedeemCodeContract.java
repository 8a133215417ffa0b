/*
 * Defines the contract for the redeem screen: the presenter takes a code through applyRedeemCode,
 * and the view is told either showResult with the redeemed products or showCodeError with a
 * message.
 */
package com.weldemex.kuozhi.clean.module.plugin.code;

import com.weldemex.kuozhi.clean.bean.ProductResult;
import com.weldemex.kuozhi.clean.module.base.BasePresenter;
import com.weldemex.kuozhi.clean.module.base.BaseView;

import java.util.List;

public interface RedeemCodeContract {

    interface View extends BaseView<Presenter> {

        void showResult(List<ProductResult.Product> products);

        void showCodeError(String msg);

    }

    interface Presenter extends BasePresenter{

        void applyRedeemCode(String code);
    }

}
