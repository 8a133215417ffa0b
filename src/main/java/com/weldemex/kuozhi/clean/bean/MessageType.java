/*
 * Message key that combines a type string with an optional code, plus a run type that selects the
 * UI or background thread.
 */
package com.weldemex.kuozhi.clean.bean;

public class MessageType {
    public static int NONE = -1;
    public static final int UI_THREAD = 1;
    public static final int BG_THREAD = 8;
    public String type;
    public int code;
    public int runType;

    @Override
    public String toString() {
        // A code of NONE (-1) means there is no code, so only the type is returned. Otherwise,
        // type "sync" with code 3 gives "sync_3".
        if (code == NONE) {
            return type;
        }
        return type + "_" + code;
    }

    public MessageType(int runType) {
        this.runType = runType;
    }

    /**
     * Constructors without a runType default to BG_THREAD, and those without a code set it to
     * NONE.
     */
    public MessageType(String type) {
        this(BG_THREAD);
        this.code = NONE;
        this.type = type;
    }

    public MessageType(String type, int runType) {
        this(runType);
        this.code = NONE;
        this.type = type;
    }

    public MessageType(int code, String type) {
        this(BG_THREAD);
        this.code = code;
        this.type = type;
    }

    public MessageType(int code, String type, int runType) {
        this(runType);
        this.code = code;
        this.type = type;
    }
}
