/*
 * Returns the fixed string "1.0.5" each time it is invoked.
 */
package com.weldemex.v3.eslive.replay

internal object ReplayVersion : () -> String {
    override fun invoke(): String = "1.0.5"
}
