/*
 * A room message that has only the message_type of LPResRoomModel.
 */
package com.baijiayun.playback.bean.models.roomresponse;

public class LPMockClearCacheModel extends LPResRoomModel {
}
