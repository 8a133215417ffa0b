/*
 * Presenter lifecycle: subscribe to start work, unsubscribe to end it.
 */
package com.weldemex.kuozhi.clean.module.base;

public interface BasePresenter {

    void subscribe();

    void unsubscribe();
}
