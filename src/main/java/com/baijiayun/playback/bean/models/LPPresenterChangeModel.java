/*
 * A presenter change of the room, with no fields of its own.
 */
package com.baijiayun.playback.bean.models;

public class LPPresenterChangeModel {
}
