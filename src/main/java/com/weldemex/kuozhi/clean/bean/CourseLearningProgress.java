/*
 * Serializable snapshot of course learning progress, with task counts, daily plan figures, the
 * next task, the membership and a percentage.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

public class CourseLearningProgress implements Serializable {
    public int taskPerDay;
    public int planStudyTaskCount;
    public int taskCount;
    public int planProgressProgress;
    public CourseTaskBean nextTask;
    public int taskResultCount;
    public float progress;//学习百分比
    public CourseMember member;
}
