package com.weldemex.kuozhi.clean.bean;

import com.weldemex.kuozhi.clean.bean.innerbean.TaskResult;

import java.io.Serializable;

/**
 * The school's answer to a task event (doing, finish): the user's result of the task now.
 */
public class TaskEvent implements Serializable {
    public TaskResult result;
}
