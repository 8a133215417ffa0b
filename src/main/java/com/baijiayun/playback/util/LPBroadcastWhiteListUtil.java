package com.baijiayun.playback.util;

import com.baijiayun.playback.bean.models.LPKVModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The broadcast keys a room passes on beside share_desktop and play_media, which the global view
 * model takes itself. A replay keeps no other broadcasts (PlayMediaBroadcastSignalSelector), so
 * the list is empty.
 */
public class LPBroadcastWhiteListUtil {

    public static List<LPKVModel> getList() {
        return new ArrayList<>();
    }
}
