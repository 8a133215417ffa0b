package com.baijiayun.playback.bean;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

/**
 * A class's unpacked signal package: its local files, handed from the loader to the room.
 */
public class PBRoomData implements Serializable {
    public PBSignal signal;
    /** Page images of the package: file name -> absolute path. */
    public Map<String, String> pptFiles;

    public static class PBSignal implements Serializable {
        public FileUrl all, command, expression, expressionDir;
        public FileUrl[] chat;
    }

    public static class FileUrl implements Serializable {
        public File localFile;
    }
}
