/*
 * Holds the auth block, which carries two flags for the user terms and the privacy policy.
 */
package com.weldemex.kuozhi.clean.bean.setting;

import java.io.Serializable;

public class UserProtocolSetting implements Serializable {

    public AuthBean auth;

    /**
     * This is a non-static inner class, so each AuthBean holds a reference to its enclosing
     * UserProtocolSetting.
     */
    public class AuthBean{

        /**
         * These are named in snake_case so that they match the JSON keys without SerializedName.
         */
        private boolean user_terms_enabled;
        private boolean privacy_policy_enabled;

        public boolean isUser_terms_enabled() {
            return user_terms_enabled;
        }

        public void setUser_terms_enabled(boolean user_terms_enabled) {
            this.user_terms_enabled = user_terms_enabled;
        }

        public boolean isPrivacy_policy_enabled() {
            return privacy_policy_enabled;
        }

        public void setPrivacy_policy_enabled(boolean privacy_policy_enabled) {
            this.privacy_policy_enabled = privacy_policy_enabled;
        }
    }
}
