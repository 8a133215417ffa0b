/*
 * Maps a nested login block of integer flags and reduces it to a single enabled answer.
 */
package com.weldemex.kuozhi.clean.bean.setting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaceSetting implements Serializable {

    private Login login;

    /**
     * Returns true only when enabled and appEnabled both equal 1; pcEnabled and h5Enabled play no
     * part. Needs login to be non-null.
     */
    public boolean isEnabled() {
        return login.enabled == 1 && login.appEnabled == 1;
    }

    public static class Login implements Serializable {
        /**
         * Gson reads this from the key enabled, since it has no SerializedName.
         */
        private int enabled;

        @SerializedName("app_enabled")
        private int appEnabled;

        @SerializedName("pc_enabled")
        private int pcEnabled;

        @SerializedName("h5_enabled")
        private int h5Enabled;

        public int getEnabled() {
            return enabled;
        }

        public int getAppEnabled() {
            return appEnabled;
        }

        public int getPcEnabled() {
            return pcEnabled;
        }

        public int getH5Enabled() {
            return h5Enabled;
        }
    }
}
