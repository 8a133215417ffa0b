/*
 * Turns the Throwable from a failed Rx call into a message code looked up through ErrorHelper,
 * then passes the result to onError(String), which subclasses override to show it; onNext and
 * onCompleted do nothing by default.
 */
package com.weldemex.eslive.athena.http;

import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

import rx.Subscriber;

public class SubscriberProcessor<T> extends Subscriber<T> {
    @Override
    public final void onError(Throwable e) {
        // If classifying the error throws, the default message is still delivered.
        try {

            if (e instanceof JsonSyntaxException) {
                onError(ErrorHelper.getMessage(100));
                return;
            }
            if (e instanceof UnknownHostException
                    || e instanceof SocketTimeoutException
                    || e instanceof ConnectException) {
                // 网络不可用或连接超时
                onError(ErrorHelper.getMessage(8));
                return;
            }

            // Only a 401 maps to code 9, and every other HTTP status falls through to the default
            // message.
            if (e instanceof HttpException && ((HttpException) e).code() == 401) {
                onError(ErrorHelper.getMessage(9));
                return;
            }
            onError(ErrorHelper.getMessage());
        } catch (Exception err) {
            onError(ErrorHelper.getMessage());
        }

    }

    public void onError(String msg) {
        //需要展示什么错误，就范围什么错误
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onNext(T t) {

    }
}
