/*
 * A room user as its JSON gives it, with end type, role and state held as PBConstants enums and
 * the id key read into userId; to IUserModel it offers only its name.
 */
package com.baijiayun.playback.bean.models;

import com.baijiayun.playback.bean.models.imodels.IUserModel;
import com.baijiayun.playback.context.PBConstants;
import com.google.gson.annotations.SerializedName;

public class LPUserModel implements IUserModel {
    @SerializedName("end_type")
    public PBConstants.LPEndType endType;
    public PBConstants.LPUserType type;
    @SerializedName("id")
    public String userId;
    public PBConstants.LPUserState status;
    public String name;

    public PBConstants.LPUserType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The same user: the same id. */
    @Override
    public boolean equals(Object o) {
        // A null userId never matches, so a user without an id is not even equal to itself; name,
        // role and state play no part.
        return o instanceof LPUserModel && userId != null && userId.equals(((LPUserModel) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
