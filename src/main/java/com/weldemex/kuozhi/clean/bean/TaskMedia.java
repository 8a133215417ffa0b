package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What a task plays or offers: an audio's address with its document, a document's page, a PPT's
 * pages, or a material task's files.
 */
public class TaskMedia implements Serializable {
    private Media media;
    private List<MaterialLessonBean> downloadMedia;

    public Media getMedia() {
        return media;
    }

    public List<MaterialLessonBean> getDownloadMedia() {
        return downloadMedia;
    }

    public static class Media implements Serializable {
        private String url;
        private boolean hasText;
        /**
         * HTML.
         */
        private String text;
        /**
         * A PPT's pages: an image's address each.
         */
        private List<String> pages;

        public String getUrl() {
            return url;
        }

        public boolean getHasText() {
            return hasText;
        }

        public String getText() {
            return text;
        }

        public List<String> getPages() {
            return pages;
        }
    }
}
