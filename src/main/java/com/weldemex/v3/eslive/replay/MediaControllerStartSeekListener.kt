/*
 * A singleton no-argument callback whose invocation does nothing.
 */
package com.weldemex.v3.eslive.replay

internal object MediaControllerStartSeekListener: () -> Unit {
    override fun invoke() {

    }
}
