/*
 * Course material file entry that also carries download state: an okdownload DownloadTask,
 * progress, file size and a status code. Nested source-only annotations list the allowed values
 * for type, fileType and status.
 */
package com.weldemex.kuozhi.clean.bean;

import com.liulishuo.okdownload.DownloadTask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("unused")
public class MaterialLessonBean {
    public int fileId;
    public int materialId;
    public String title;
    public String fileName;
    public String description;
    public String type;
    /**
     * Values come from FILE_TYPE, which also includes "link", the same string as TYPE.LINK.
     */
    public String fileType;
    public String url;
    public int status;
    /**
     * Holds a live download task object next to the plain data fields, and the class doesn't
     * implement Serializable.
     */
    public DownloadTask downloadTask;
    public long progress;
    public long fileSize;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        String LINK = "link";
        String CLOUD = "cloud";
        String LOCAL = "local";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FILE_TYPE {
        String VIDEO = "video";
        String AUDIO = "audio";
        String DOC = "doc";
        String PPT = "ppt";
        String PDF = "pdf";
        String TXT = "txt";
        String XLS = "xls";
        String IMAGE = "image";
        String PACKAGE = "package";
        String OTHER = "other";
        String LINK = "link";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface STATUS {
        /**
         * status takes one of these values, from 0 for not downloaded up to 4 for a download
         * error.
         */
        int NO_DOWNLOAD = 0, DOWNLOADING = 1, DOWNLOAD_FINISH = 2, DOWNLOAD_PENDING = 3, DOWNLOAD_ERROR = 4;
    }
}
