/*
 * Base for handlers of learning QR texts: each subclass names its type, and getTargetId uses that
 * type to pick a regex and pull the id out of the stored text. Subclasses then act on that id in
 * execute.
 */
package com.weldemex.kuozhi.clean.module.qrcode.learn;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class QrcodeBase {

    private static final String TASK_PATTERN = "course/[\\d]+";
    private static final String CLASSROOM_PATTERN = "classroom/[\\d]+";
    private static final String CLASSROOM_COURSE_PATTERN = "classroomId=[\\d]+";

    private String mQrcodeUrl;

    public QrcodeBase(String qrcodeUrl) {
        this.mQrcodeUrl = qrcodeUrl;
    }

    public abstract void execute(AppCompatActivity activity);

    public abstract String getTargetType();

    /**
     * 在不同类型地址中获取目标ID
     */
    public String getTargetId() {
        String targetType = getTargetType();
        Matcher matcher = null;
        switch (targetType) {
            // For example, .../course/5?classroomId=12 matches classroomId=12, and the part after
            // = gives 12.
            case QrcodeScanFactory.QrcodeScanLearnTypeKey.CLASSROOM_COURSE:
                matcher = Pattern.compile(CLASSROOM_COURSE_PATTERN).matcher(mQrcodeUrl);
                if (matcher.find()) {
                    return matcher.group(0).split("=")[1];
                }
                break;
            // A task text yields the course number before it: course/34/task/7 matches course/34
            // and gives 34.
            case QrcodeScanFactory.QrcodeScanLearnTypeKey.TASK:
                matcher = Pattern.compile(TASK_PATTERN).matcher(mQrcodeUrl);
                if (matcher.find()) {
                    return matcher.group(0).split("/")[1];
                }
                break;
            // For example, classroom/42 matches and the part after the slash gives 42.
            case QrcodeScanFactory.QrcodeScanLearnTypeKey.CLASSROOM:
                matcher = Pattern.compile(CLASSROOM_PATTERN).matcher(mQrcodeUrl);
                if (matcher.find()) {
                    return matcher.group(0).split("/")[1];
                }
                break;

            // COURSE has no case of its own, so it lands here and takes the last path segment:
            // .../course/88 gives 88.
            default:
                String[] split = mQrcodeUrl.split("/");
                return split[split.length - 1];
        }
        // Reached only when the type's pattern finds no match, so the result is empty.
        return "";
    }
}
