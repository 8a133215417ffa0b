/*
 * Adapts a SettingDao into the settings API. Integer flags stored by the DAO are exposed as
 * booleans, with nonzero meaning true. The player helpers read the stored PlayerConfig, change one
 * field and save it back. The DAO is created in the constructor and used for every call.
 */
package com.weldemex.kuozhi.clean.biz.service.setting;

import com.weldemex.kuozhi.clean.bean.PlayerConfig;
import com.weldemex.kuozhi.clean.biz.dao.setting.SettingDao;
import com.weldemex.kuozhi.clean.biz.dao.setting.SettingDaoImpl;
import com.weldemex.kuozhi.clean.utils.Constants;

import java.util.HashMap;

import rx.Observable;

/**
 * @Package: com.weldemex.kuozhi.clean.biz.service.setting
 */
public class SettingServiceImpl implements SettingService {

    /**
     * Package-private and assigned in the constructor.
     */
    SettingDao mSettingDao;

    public SettingServiceImpl() {
        mSettingDao = new SettingDaoImpl();
    }

    @Override
    public boolean isShowNewQuestionLabel() {
        // A stored 0 gives false, and any other value, such as 1 or -1, gives true.
        return mSettingDao.getShowNewQuestionValue() != 0;
    }

    @Override
    public void setShowNewQuestionLabel(int value) {
        mSettingDao.setShowNewQuestionValue(value);
    }

    @Override
    public boolean isFirstLaunchPostThread() {
        // Uses the same nonzero rule: a stored 0 gives false and anything else gives true.
        return mSettingDao.getFirstLaunchPostThread() != 0;
    }

    @Override
    public void setFirstLaunchPostThread(int value) {
        mSettingDao.setFirstLaunchPostThread(value);
    }

    @Override
    public Observable<HashMap<String, Boolean>> getPluginsEnabled() {
        // Always asks about the fixed code list in Constants.PluginCodes.LIST, so callers cannot
        // choose which plugins are checked.
        return mSettingDao.getPluginsEnabled(Constants.PluginCodes.LIST);
    }

    @Override
    public PlayerConfig getPlayerConfig() {
        return mSettingDao.getPlayerConfig();
    }

    @Override
    public void setPlayerConfig(PlayerConfig playerConfig) {
        mSettingDao.setPlayerConfig(playerConfig);
    }

    @Override
    public void setPlayerSingle() {
        // Reads the current config, changes only the mode and saves the whole object, so the
        // stored speed multiple stays as it was.
        PlayerConfig playerConfig = mSettingDao.getPlayerConfig();
        // 1 = single play mode
        playerConfig.setMode(1);
        mSettingDao.setPlayerConfig(playerConfig);
    }

    @Override
    public void setPlayerRecycle() {
        // Same read-modify-write as setPlayerSingle, but it stores mode 2.
        PlayerConfig playerConfig = mSettingDao.getPlayerConfig();
        // 2 = loop play mode
        playerConfig.setMode(2);
        mSettingDao.setPlayerConfig(playerConfig);
    }

    @Override
    public void setPlayerMultiple(float multiple) {
        PlayerConfig playerConfig = mSettingDao.getPlayerConfig();
        // The multiple is stored exactly as given, with no range check in this layer, and the mode
        // is left untouched.
        playerConfig.setMultiple(multiple);
        mSettingDao.setPlayerConfig(playerConfig);
    }
    @Override
    public boolean isAgreeShowPolicy() {
        // Returns the DAO's boolean directly, with no int conversion.
        return mSettingDao.isAgreeShowPolicy();
    }

    @Override
    public void setAgreeShowPolicyValue(boolean isAgree) {
        mSettingDao.setAgreeShowPolicyValue(isAgree);
    }
}
