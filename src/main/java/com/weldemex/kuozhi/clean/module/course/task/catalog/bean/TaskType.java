/*
 * String constants naming the kinds of course task, such as text, video, live or testpaper; source
 * retention keeps the annotation for marking String values only in source code.
 */
package com.weldemex.kuozhi.clean.module.course.task.catalog.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TaskType {
    String TEXT = "text";
    String VIDEO = "video";
    String PPT = "ppt";
    String AUDIO = "audio";
    String FLASH = "flash";
    String DOC = "doc";
    String DOCUMENT = "document";
    String HOMEWORK = "homework";
    String EXERCISE = "exercise";
    String LIVE = "live";
    String DISCUSS = "discuss";
    String TESTPAPER = "testpaper";
    String DOWNLOAD = "download";
}
