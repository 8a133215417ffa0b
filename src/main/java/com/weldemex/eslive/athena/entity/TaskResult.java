/*
 * Plain Serializable record of a task result, with public fields for ids, a status string and time
 * values kept as strings, and no methods.
 */
package com.weldemex.eslive.athena.entity;

import java.io.Serializable;

public class TaskResult implements Serializable {

    public int id;
    public int courseTaskId;
    public int courseId;
    public int activityId;
    public int userId;
    public String status;
    public String finishedTime;
    public String updatedTime;
    public String createdTime;
}
