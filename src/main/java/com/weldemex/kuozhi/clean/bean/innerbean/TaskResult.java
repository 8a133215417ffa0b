package com.weldemex.kuozhi.clean.bean.innerbean;

import java.io.Serializable;

/**
 * The user's result of a task: status "finish" once it is done; lastLearnTime, the second the user
 * last reached in it.
 */
public class TaskResult implements Serializable {
    public String status;
    public String lastLearnTime;
}
