/*
 * Wraps a function as an IMediaPlayer.OnInfoListener, forwarding player, what and extra as
 * received.
 */
package com.weldemex.v3.eslive.live.widget

import net.codeages.live.player.IMediaPlayer

internal class LiveViewManagerSamNetCodeagesLivePlayerIMediaPlayerOnInfoListenerClosure0(private val function: (IMediaPlayer?, Int, Int) -> Boolean) : IMediaPlayer.OnInfoListener {
		override fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
			// Returns the function's Boolean to the player unchanged.
			return function(player, what,  extra)
		}
	}
