/*
 * Pairs a room's camera and share streams, either of which may be null.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class Streams(var camera: LiveStream?, var share: LiveStream?) : Serializable
