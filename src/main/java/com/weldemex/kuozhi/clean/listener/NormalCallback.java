/*
 * Callback taking one result of type T on success.
 */
package com.weldemex.kuozhi.clean.listener;

public interface NormalCallback<T> {
    void success(T obj);
}
