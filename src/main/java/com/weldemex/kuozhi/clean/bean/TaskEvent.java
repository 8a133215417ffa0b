package com.weldemex.kuozhi.clean.bean;

import com.weldemex.kuozhi.clean.bean.innerbean.TaskResult;

/**
 * The school's answer to a task event (doing, finish): the user's result of the task now.
 */
public class TaskEvent {
    public TaskResult result;
}
