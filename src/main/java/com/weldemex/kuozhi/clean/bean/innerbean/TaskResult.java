package com.weldemex.kuozhi.clean.bean.innerbean;

import java.io.Serializable;

/**
 * The user's result of a task: status "finish" once it is done.
 */
public class TaskResult implements Serializable {
    public String status;
}
