package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class Notification implements Serializable {
    /**
     * msgNo 37
     * createdTime 1464592303
     * title 您的课程《高等数学》已更新
     * content {
     * "course_id":2066,
     * "course_name":"高等数学",
     * "isCourseLearned":0,
     * "course_update_notification": {
     * <p>
     * }
     * }
     * type course.update
     */

    public String type;

    /**
     * A string field, although the sample above shows a number.
     */
    public String msgNo;

    /**
     * A long, as in the 1464592303 sample above.
     */
    public long createdTime;

    public String title;

    public String content;
}
