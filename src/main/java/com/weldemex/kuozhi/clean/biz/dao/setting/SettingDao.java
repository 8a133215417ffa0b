package com.weldemex.kuozhi.clean.biz.dao.setting;

import com.weldemex.kuozhi.clean.bean.PlayerConfig;

import java.util.HashMap;

import rx.Observable;

/**
 * The settings kept on the device, and which plugins the school enabled.
 */
public interface SettingDao {

    int getShowNewQuestionValue();

    void setShowNewQuestionValue(int value);

    int getFirstLaunchPostThread();

    void setFirstLaunchPostThread(int value);

    Observable<HashMap<String, Boolean>> getPluginsEnabled(String[] codes);

    /**
     * Never null: the defaults (single mode, speed 1) until a config is stored.
     */
    PlayerConfig getPlayerConfig();

    void setPlayerConfig(PlayerConfig playerConfig);

    boolean isAgreeShowPolicy();

    void setAgreeShowPolicyValue(boolean isAgree);
}
