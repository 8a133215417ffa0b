/*
 * Generic view contract holding a mutable reference to its presenter of type T.
 */
package com.weldemex.v3.eslive

interface BaseView<T> {
    var presenter: T
}
