/*
 * A user message of the room: one user, the user_id that a user_out names, and the room's
 * user_count.
 */
package com.baijiayun.playback.bean.models.roomresponse;

import com.baijiayun.playback.bean.models.LPUserModel;
import com.google.gson.annotations.SerializedName;

public class LPResRoomUserListModel extends LPResRoomModel {
    public LPUserModel user;
    /** The user a user_out names. */
    @SerializedName("user_id")
    public String userId;
    @SerializedName("user_count")
    public int userCount;
}
