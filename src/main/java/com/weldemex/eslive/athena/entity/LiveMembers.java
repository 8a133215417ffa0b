/*
 * Serializable list of a live room's members, each a client id with a current role.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;
import java.util.List;

public class LiveMembers implements Serializable {
    private List<Member> members;

    public List<Member> getMembers() {
        return members;
    }

    public static class Member implements Serializable {
        private String clientId;
        private String currentRole;

        public String getClientId() {
            return clientId;
        }

        public String getCurrentRole() {
            return currentRole;
        }

        /**
         * The only setter here, so a member's role can be changed in place without rebuilding the
         * list.
         */
        public void setCurrentRole(String currentRole) {
            this.currentRole = currentRole;
        }
    }
}
