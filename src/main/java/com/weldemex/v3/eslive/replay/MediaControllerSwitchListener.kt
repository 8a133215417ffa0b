/*
 * A singleton no-argument callback whose invocation does nothing.
 */
package com.weldemex.v3.eslive.replay

internal object MediaControllerSwitchListener: () -> Unit {
    override fun invoke() {

    }
}
