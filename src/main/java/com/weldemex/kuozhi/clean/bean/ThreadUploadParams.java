package com.weldemex.kuozhi.clean.bean;

import java.util.Map;

/**
 * Where a thread's file goes: the file's id at the school, and the storage form to post it with.
 */
public class ThreadUploadParams {
    private int fileId;
    private Form form;

    public int getFileId() {
        return fileId;
    }

    public Form getForm() {
        return form;
    }

    public static class Form {
        private String action;
        private Map<String, String> params;

        public String getAction() {
            return action;
        }

        public Map<String, String> getParams() {
            return params;
        }
    }
}
