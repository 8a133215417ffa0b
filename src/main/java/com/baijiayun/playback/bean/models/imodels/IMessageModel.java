/*
 * A chat message as the room shows it: its sender and its content.
 */
package com.baijiayun.playback.bean.models.imodels;

public interface IMessageModel {
    IUserModel getFrom();

    String getContent();
}
