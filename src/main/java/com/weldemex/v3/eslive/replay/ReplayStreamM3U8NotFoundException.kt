/*
 * Exception with no message or cause; only its type identifies the failure.
 */
package com.weldemex.v3.eslive.replay

class ReplayStreamM3U8NotFoundException: Exception()
