package com.weldemex.kuozhi.clean.http;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldemex.kuozhi.clean.bean.ErrorResult;

import java.io.IOException;
import java.util.List;

import retrofit2.HttpException;
import rx.Subscriber;
import rx.Subscription;

/**
 * Every failure reaches onError(ErrorResult.Error): the server's own error body where it sent one,
 * else the HTTP status, a network failure or an unreadable answer. By default that hands its
 * message on to onError(String).
 */
public class SubscriberProcessor<T> extends Subscriber<T> {
    public static final int CODE_NETWORK = 8;
    public static final int CODE_PARSE = 100;

    public SubscriberProcessor() {
    }

    /**
     * The subscription joins the presenter's list, so its unsubscribe ends this one too.
     */
    public SubscriberProcessor(List<Subscription> subscriptions) {
        subscriptions.add(this);
    }

    @Override
    public final void onError(Throwable e) {
        ErrorResult.Error error = null;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            try {
                ErrorResult result = new Gson().fromJson(httpException.response().errorBody().string(), ErrorResult.class);
                error = result != null ? result.error : null;
            } catch (Exception ignored) {
                // no readable error body: the status stands for it
            }
            if (error == null) {
                error = newError(httpException.code(), httpException.message());
            }
        } else if (e instanceof JsonSyntaxException) {
            error = newError(CODE_PARSE, e.getMessage());
        } else if (e instanceof IOException) {
            error = newError(CODE_NETWORK, e.getMessage());
        } else {
            error = newError(0, String.valueOf(e.getMessage()));
        }
        onError(error);
    }

    public void onError(ErrorResult.Error error) {
        onError(error.message);
    }

    public void onError(String msg) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onNext(T t) {
    }

    private static ErrorResult.Error newError(int code, String message) {
        ErrorResult.Error error = new ErrorResult.Error();
        error.code = code;
        error.message = message;
        return error;
    }
}
