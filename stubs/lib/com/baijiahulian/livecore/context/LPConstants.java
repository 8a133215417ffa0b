/*
 * Stand-in for the vendor's live-room SDK constants (com.baijiahulian.livecore, not served): the
 * user types a live room is entered as, and how a PPT page fills its view.
 */
package com.baijiahulian.livecore.context;

public class LPConstants {

    public enum LPUserType {
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /** The type of that number, or null. */
        public static LPUserType from(int type) {
            for (LPUserType userType : values()) {
                if (userType.type == type) {
                    return userType;
                }
            }
            return null;
        }
    }

    /** A page fits in its view, or covers it. */
    public enum LPPPTShowWay {
        FIT, COVER
    }
}
