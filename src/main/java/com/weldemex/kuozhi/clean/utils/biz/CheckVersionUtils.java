/*
 * Checks whether the default school's web version is new enough for in-app exams, using a numeric
 * dot-segment comparison; when the school is older than 8.3.2, a blocking dialog is shown that
 * closes the activity.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;
import com.weldemex.kuozhi.clean.widget.dialog.ESAlertDialog;

public class CheckVersionUtils {

    /**
     * Returns true only when the dialog is shown, which happens when compareVersion gives 1
     * because 8.3.2 is greater, e.g. school "8.3.1". With no default school, or a version of 8.3.2
     * or later, it returns false and shows nothing.
     */
    public static boolean checkTestpaper(AppCompatActivity activity){
        if (AppSchoolUtils.getDefaultSchool(activity) == null
                || compareVersion("8.3.2",AppSchoolUtils.getDefaultSchool(activity).version) != 1){
            return false;
        }
        // The dialog cannot be cancelled or tapped away, so confirming is the only exit, and
        // confirming finishes the activity.
        ESAlertDialog.newInstance(null,"网校Web版本较低，无法支持APP考试，请联系网校管理人员处理","确定",null)
                .setConfirmListener(fragment -> {
                    fragment.dismiss();
                    activity.finish();
                })
                .setDialogCancelable(false)
                .setCanceledOnTouchOutside(false)
                .show(activity.getSupportFragmentManager(),"checkTestpaper");
        return true;
    }

    /**
     * Compares dot-separated numeric segments left to right and returns 1, -1 or 0, e.g. "8.3.2"
     * vs "8.3.10" gives -1. Null input gives 0. A missing segment counts as 0 ("10.0" is "10.0.0"),
     * and a non-numeric segment throws NumberFormatException.
     */
    public static int compareVersion(String v1, String v2) throws RuntimeException {
        if (v1 == null || v2 == null) {
            return 0;
        }
        String[] version1 = v1.split("\\.");
        String[] version2 = v2.split("\\.");
        int result = 0;
        int index = 0;
        // Holds the longer of the two lengths, so the loop runs over every segment of both inputs.
        int minLen = Math.max(version1.length, version2.length);
        while (index < minLen) {
            int num1 = index < version1.length ? Integer.parseInt(version1[index]) : 0;
            int num2 = index < version2.length ? Integer.parseInt(version2[index]) : 0;
            if (num1 > num2) {
                result = 1;
                break;
            } else if (num1 < num2) {
                result = -1;
                break;
            }
            index++;
        }
        return result;
    }
}
