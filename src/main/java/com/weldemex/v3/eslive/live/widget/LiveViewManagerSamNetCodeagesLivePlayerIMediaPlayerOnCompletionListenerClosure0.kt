/*
 * Turns a (IMediaPlayer?) -> Unit function into an IMediaPlayer.OnCompletionListener that hands
 * the finished player to that function.
 */
package com.weldemex.v3.eslive.live.widget

import net.codeages.live.player.IMediaPlayer

@Suppress("FunctionName")
internal class LiveViewManagerSamNetCodeagesLivePlayerIMediaPlayerOnCompletionListenerClosure0(private val function: (IMediaPlayer?) -> Unit) : IMediaPlayer.OnCompletionListener {
		override fun onCompletion(player: IMediaPlayer?) {
			function(player)
		}
	}
