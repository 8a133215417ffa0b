/*
 * Minimal presenter lifecycle contract with start and stop hooks.
 */
package com.weldemex.v3.eslive

interface BasePresenter {
    fun start()

    fun stop()
}
