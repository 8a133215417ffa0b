/*
 * Adapts a (View?) -> Unit function to View.OnClickListener, passing each clicked view to it.
 */
package com.weldemex.v3.eslive.live.widget

import android.view.View

@Suppress("FunctionName")
internal class LiveViewManagerSamAndroidViewViewOnClickListenerClosure0(private val function: (View?) -> Unit) : View.OnClickListener {
		override fun onClick(view: View?) {
			function(view)
		}
	}
