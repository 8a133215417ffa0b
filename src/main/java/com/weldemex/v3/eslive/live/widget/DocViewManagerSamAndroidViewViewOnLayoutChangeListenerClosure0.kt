/*
 * Forwards each layout change of a view, with its new and old bounds, unchanged to the wrapped
 * function.
 */
package com.weldemex.v3.eslive.live.widget

import android.view.View

// Adapts a Kotlin function to View.OnLayoutChangeListener.
internal class DocViewManagerSamAndroidViewViewOnLayoutChangeListenerClosure0(
    private val function: (View?, Int, Int, Int, Int, Int, Int, Int, Int) -> Unit
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Arguments keep the listener's order: the new left, top, right and bottom, then the old
        // four.
        function(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
    }
}
