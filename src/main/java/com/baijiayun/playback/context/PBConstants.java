/*
 * Enums of room data: each one with constants holds the number the signal files use and hands it
 * back through getType, and LPEndType can also turn a number back into its constant. The enums
 * with no constants have no instances, so nothing of theirs can ever be returned.
 */
package com.baijiayun.playback.context;

/**
 * The room's enums, as the signal files give them: by number (getType).
 */
public class PBConstants {

    public enum LPEndType {
        Android(2);

        private final int type;

        LPEndType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * A linear search over the values; a number it does not know gives null rather than an
         * exception, so callers must check. from(2) gives Android and from(0) gives null.
         */
        public static LPEndType from(int type) {
            for (LPEndType endType : values()) {
                if (endType.type == type) {
                    return endType;
                }
            }
            return null;
        }
    }

    public enum LPUserType {
        /**
         * These numbers follow the order of declaration, so getType equals ordinal here: Teacher
         * is 1 either way. LPEndType does not do this: Android is 2 but its ordinal is 0.
         */
        Student(0), Teacher(1), Assistant(2), Visitor(3);

        private final int type;

        LPUserType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LPUserState {
        Online(0), Invisible(1);

        private final int type;

        LPUserState(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    // Types the JSON reader knows; no replayed message carries them.

    public enum LPSpeakState {
        /**
         * With no constants this enum has no instances, so getType can never run.
         */
        ;

        public int getType() {
            return ordinal();
        }
    }

    public enum LPRoomType {
        ;

        public int getType() {
            return ordinal();
        }
    }

    public enum LPMediaType {
        ;

        public int getType() {
            return ordinal();
        }
    }

    public enum LPLinkType {
        ;

        public int getType() {
            return ordinal();
        }
    }

    public enum LPGiftType {
        ;

        public int getType() {
            return ordinal();
        }
    }

    public enum VideoDefinition {
        ;

        /**
         * Unlike the other enums, getType here gives the constant's name as a String.
         */
        public String getType() {
            return name();
        }
    }
}
