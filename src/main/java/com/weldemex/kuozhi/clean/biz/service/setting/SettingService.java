/*
 * Declares app settings. Two flags are set with ints and read as booleans, plugin enablement comes
 * back as a name-to-Boolean map, and the contract also covers player configuration, with mode and
 * speed helpers, and policy agreement.
 */
package com.weldemex.kuozhi.clean.biz.service.setting;

import com.weldemex.kuozhi.clean.bean.PlayerConfig;

import java.util.HashMap;

import rx.Observable;

/**
 * @Package: com.weldemex.kuozhi.clean.biz.service.setting
 */
public interface SettingService {

    boolean isShowNewQuestionLabel();

    boolean isFirstLaunchPostThread();

    /**
     * Takes an int even though the matching getter returns a boolean, because the implementation
     * reads any nonzero stored value as true.
     */
    void setShowNewQuestionLabel(int value);

    void setFirstLaunchPostThread(int value);

    Observable<HashMap<String, Boolean>> getPluginsEnabled();

    PlayerConfig getPlayerConfig();

    void setPlayerConfig(PlayerConfig playerConfig);

    void setPlayerSingle();

    void setPlayerRecycle();

    void setPlayerMultiple(float multiple);

    boolean isAgreeShowPolicy();

    void setAgreeShowPolicyValue(boolean isAgree);
}
