/*
 * A user of the room, as far as its name goes.
 */
package com.baijiayun.playback.bean.models.imodels;

public interface IUserModel {
    String getName();
}
