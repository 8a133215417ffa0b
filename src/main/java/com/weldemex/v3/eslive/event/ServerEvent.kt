/*
 * Names the op strings carried in Event.op, in a namespace.action form, with state.result and the
 * two login replies grouped under Result. needIgnoreEventOp collects 20 of these ops, and callers
 * do their own lookup in it. LOGOUT, PING, USER_CANCEL_MUTE, LIVE_STREAM_UPDATE, DATA_QUERY,
 * ROOM_UPDATE, ROOM_CHANGE_LAYOUT, the question edit, delete and add ops and every wall op are
 * left out of it.
 */
package com.weldemex.v3.eslive.event

object ServerEvent {

    const val LOGIN = "user.login"
    const val LOGOUT = "user.logout"
    const val CHAT_SEND = "chat.send"
    const val BLOCK_USER = "user.block"
    const val UNBLOCK_USER = "user.unblock"
    const val PING = "ping"
    const val REPLACE = "user.replace"

    const val USER_MUTE = "user.mute"
    const val USER_CANCEL_MUTE = "user.unmute"

    const val ROOM_MUTE = "room.mute"
    const val ROOM_CANCEL_MUTE = "room.unmute"

    const val LIVE_STREAM_CREATE = "stream.create"
    const val LIVE_STREAM_TIME_UPDATE = "stream.updateTime"
    const val LIVE_STREAM_UPDATE = "stream.updateStatus"

    const val ANNOUNCEMENT_ADD = "room.addNotice"

    const val DATA_QUERY = "state.query"

    const val AD_SET_PLAYER_LIST = "player.setPlaylist"

    const val AD_SET_PLAYER_MODE = "player.setMode"

    const val AD_PLAYER_PLAY = "player.play"
    const val AD_PLAYER_PAUSE = "player.pause"
    const val AD_PLAYER_SEEK = "player.seek"
    const val ROOM_UPDATE = "room.updateStatus"
    const val ROOM_CHANGE_LAYOUT = "room.changeScreen"
    const val QUESTION_ASK = "question.ask"
    const val QUESTION_REPLY = "question.reply"
    const val QUESTION_EDITED = "question.edited"
    const val QUESTION_DELETED = "question.deleted"
    const val QUESTION_ADDED = "question.added"
    const val WALL_OPENED = "wall.opened"
    const val WALL_DRAW = "wall.draw"
    const val WALL_GOTO = "wall.goto"
    const val WALL_CLEAR = "wall.clear"

    /**
     * These ops are reached as ServerEvent.Result names, and all three are in needIgnoreEventOp.
     */
    object Result {
        const val DATA_RESULT = "state.result"

        const val LOGIN_SUCCESS = "user.loginSuccess"
        const val LOGIN_FAILED = "user.loginFailed"
    }

    /**
     * This is a plain array, so membership tests scan it in order. Adding an op here changes only
     * code that reads this list.
     */
    val needIgnoreEventOp = arrayOf(
            LIVE_STREAM_CREATE, LIVE_STREAM_TIME_UPDATE,
            CHAT_SEND, ROOM_MUTE, ROOM_CANCEL_MUTE, USER_MUTE,
            REPLACE, ANNOUNCEMENT_ADD,
            Result.DATA_RESULT, Result.LOGIN_FAILED, Result.LOGIN_SUCCESS,
            AD_SET_PLAYER_LIST, AD_SET_PLAYER_MODE,
            AD_PLAYER_PLAY, AD_PLAYER_PAUSE, AD_PLAYER_SEEK,
            BLOCK_USER, UNBLOCK_USER,
            QUESTION_ASK,
            QUESTION_REPLY)
}
