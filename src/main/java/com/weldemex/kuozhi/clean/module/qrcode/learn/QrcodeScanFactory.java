/*
 * Picks a learning handler by substring checks in a fixed order; the order matters because one
 * text can hold several keys.
 */
package com.weldemex.kuozhi.clean.module.qrcode.learn;

/**
 * 根据学习二维码地址中的关键字创建对应的处理对象，无匹配时返回 null
 */
public class QrcodeScanFactory {

    public static QrcodeBase create(String typeUrl) {
        // This key is checked first because such links also contain course:
        // .../course/5?classroomId=12 becomes a classroom course.
        if (typeUrl.contains(QrcodeScanLearnTypeKey.CLASSROOM_COURSE)) {
            return new QrcodeClassroomCourse(typeUrl);
        } else if (typeUrl.contains(QrcodeScanLearnTypeKey.TASK)) {
            return new QrcodeTask(typeUrl);
        } else if (typeUrl.contains(QrcodeScanLearnTypeKey.CLASSROOM)) {
            return new QrcodeClassroom(typeUrl);
        } else if (typeUrl.contains(QrcodeScanLearnTypeKey.COURSE)) {
            return new QrcodeCourse(typeUrl);
        }else {
            return null;
        }
    }

    public static class QrcodeScanLearnTypeKey {

        public static final String TASK = "task";
        public static final String CLASSROOM = "classroom/";
        public static final String COURSE = "course";
        public static final String CLASSROOM_COURSE = "?classroomId=";

    }
}
