/*
 * Submits a redeem code in two server steps. checkECardCode runs first, and only if it reports
 * success does applyRedeemCode run (entrance "app"). A failed check becomes a null emission, so
 * onNext shows the check's own error message, while an error reaching onError shows that error's
 * message. Each outcome goes to one view method, and that method also dismisses the loading
 * dialog.
 */
package com.weldemex.kuozhi.clean.module.plugin.code;

import com.weldemex.kuozhi.clean.bean.ErrorResult;
import com.weldemex.kuozhi.clean.bean.ProductResult;
import com.weldemex.kuozhi.clean.biz.service.redeem.PluginService;
import com.weldemex.kuozhi.clean.biz.service.redeem.PluginServiceImpl;
import com.weldemex.kuozhi.clean.http.SubscriberProcessor;
import com.weldemex.kuozhi.clean.module.base.BaseRecyclePresenter;

import java.util.List;

import rx.Observable;

public class RedeemCodePresenter extends BaseRecyclePresenter implements RedeemCodeContract.Presenter {

    private PluginService mPluginService;
    private RedeemCodeContract.View mView;

    public RedeemCodePresenter(RedeemCodeContract.View view) {
        mPluginService = new PluginServiceImpl();
        mView = view;
    }

    @Override
    public void applyRedeemCode(String code) {
        // A one-element array is used because the lambda can only capture effectively final
        // locals; it carries the failed check result to onNext.
        final ErrorResult[] codeErrorResult = new ErrorResult[1];
        mPluginService.checkECardCode(code)
                .flatMap(result -> {
                    if (result.success) {
                        return mPluginService.applyRedeemCode(code, "app");
                    } else {
                        codeErrorResult[0] = result;
                        // Emitting null keeps the chain alive, and onNext reads a null list as a
                        // failed check.
                        return Observable.just(null);
                    }
                })
                .subscribe(new SubscriberProcessor<List<ProductResult.Product>>(mSubscriptions) {
                    @Override
                    public void onNext(List<ProductResult.Product> products) {
                        // A non-empty product list is a successful redemption; a failed check
                        // shows its own error, and any other list is shown as the result.
                        if (products != null && products.size() > 0) {
                            mView.showResult(products);
                        } else if (codeErrorResult[0] != null) {
                            mView.showCodeError(codeErrorResult[0].error.message);
                        } else {
                            mView.showResult(products);
                        }
                    }

                    @Override
                    public void onError(ErrorResult.Error error) {
                        mView.showCodeError(error.message);
                    }
                });
    }
}
