/*
 * An Exception subclass with no message or cause, so callers can tell it apart only by its type.
 */
package com.weldemex.v3.eslive.replay

class ReplayEventNotFoundException : Exception()
