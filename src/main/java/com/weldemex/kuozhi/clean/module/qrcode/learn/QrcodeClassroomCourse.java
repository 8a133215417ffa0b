/*
 * Handles a course reached through a classroom by opening the classroom itself, not the course.
 */
package com.weldemex.kuozhi.clean.module.qrcode.learn;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.weldemex.kuozhi.clean.listener.PluginRunCallback;
import com.weldemex.kuozhi.v3.core.CoreEngine;

public class QrcodeClassroomCourse extends QrcodeBase {

    public QrcodeClassroomCourse(String qrcodeUrl) {
        super(qrcodeUrl);
    }

    @Override
    public void execute(AppCompatActivity activity) {
        CoreEngine.create(activity).runNormalPlugin("ClassroomActivity", activity, new PluginRunCallback() {
            @Override
            public void setIntentDate(Intent startIntent) {
                // The id comes from the classroomId query value, so .../course/5?classroomId=12
                // opens classroom 12 and the course number is not used.
                startIntent.putExtra("Classroom_id", Integer.parseInt(getTargetId()));
            }
        });
    }

    @Override
    public String getTargetType() {
        return QrcodeScanFactory.QrcodeScanLearnTypeKey.CLASSROOM_COURSE;
    }
}
