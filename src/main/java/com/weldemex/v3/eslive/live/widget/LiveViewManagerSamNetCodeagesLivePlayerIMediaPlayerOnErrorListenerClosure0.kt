/*
 * Wraps a function as an IMediaPlayer.OnErrorListener, passing player, what and extra through
 * unchanged.
 */
package com.weldemex.v3.eslive.live.widget

import net.codeages.live.player.IMediaPlayer

@Suppress("FunctionName")
internal class LiveViewManagerSamNetCodeagesLivePlayerIMediaPlayerOnErrorListenerClosure0(private val function: (IMediaPlayer?, Int, Int) -> Boolean) : IMediaPlayer.OnErrorListener {
		override fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
			// The function's Boolean goes back to the player as this listener's result.
			return function(player, what, extra)
		}
	}
