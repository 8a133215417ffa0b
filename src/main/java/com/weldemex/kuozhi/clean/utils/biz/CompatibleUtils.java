/*
 * Maps each feature constant to the lowest school web version that supports it, and checks the
 * current school version against that minimum through CheckVersionUtils.compareVersion.
 */
package com.weldemex.kuozhi.clean.utils.biz;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import com.weldemex.kuozhi.clean.utils.AppSchoolUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CompatibleUtils {

    // Supported when the school version is at least the minimum version for the given feature
    public static boolean isSupportVersion(@SupportType int type){
        // A null or empty school version reports every feature as unsupported before any parsing
        // happens.
        if (TextUtils.isEmpty(AppSchoolUtils.getSchoolVersion())){
            return false;
        }

        // Every branch, including default, assigns this, so it is always set before the
        // comparison.
        String compatibleVersion;
        switch (type){
            case SupportType.SMS_SUPPORT:
                compatibleVersion = "8.2.35";
                break;
            case SupportType.TASK_SUPPORT:
                compatibleVersion = "8.3.5";
                break;
            case SupportType.TASKGAMMA_SUPPORT:
                compatibleVersion = "8.3.36";
                break;
            case SupportType.ALLTYPE_SUPPORT:
                compatibleVersion = "8.3.37";
                break;
            case SupportType.QUICKLOGIN_SUPPORT:
                compatibleVersion = "8.3.40";
                break;
            case SupportType.THREAD_SUPPORT:
                compatibleVersion = "10.0.0";
                break;
            // Values outside SupportType fall back to 10.0.0, the same minimum as THREAD_SUPPORT.
            default:
                compatibleVersion = "10.0.0";
        }
        // Example: school "8.3.5" passes TASK_SUPPORT (result 0) but fails TASKGAMMA_SUPPORT
        // (result -1).
        return CheckVersionUtils.compareVersion(AppSchoolUtils.getSchoolVersion(),compatibleVersion) == 0
                || CheckVersionUtils.compareVersion(AppSchoolUtils.getSchoolVersion(),compatibleVersion) == 1;
    }
    /**
     * This source-only IntDef lets lint flag ints outside these six at isSupportVersion call
     * sites; it adds no runtime check, and the switch default covers other values at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SupportType.SMS_SUPPORT,
            SupportType.TASK_SUPPORT,
            SupportType.TASKGAMMA_SUPPORT,
            SupportType.ALLTYPE_SUPPORT,
            SupportType.QUICKLOGIN_SUPPORT,
            SupportType.THREAD_SUPPORT})
    public @interface SupportType {
        int SMS_SUPPORT = 1;
        int TASK_SUPPORT = 2;
        int TASKGAMMA_SUPPORT = 3;
        int ALLTYPE_SUPPORT = 4;
        int QUICKLOGIN_SUPPORT = 5;
        int THREAD_SUPPORT = 6;
    }
}
