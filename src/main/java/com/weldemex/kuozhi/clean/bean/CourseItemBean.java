/*
 * Serializable course outline entry that can stand for a chapter, a lesson or a single task, and
 * that builds display numbering. newCourseItems flattens outline entries. Non-lesson entries pass
 * through unchanged. Each lesson becomes one task entry per task, with a lesson title entry placed
 * before them when the lesson has more than one task. convert wraps one task as an entry with a
 * given number and type.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class CourseItemBean implements Serializable {

    private static final int TASK_MIN_SIZE = 1;
    private static final String TASK = "task";
    public String title;
    public String type;
    public CourseTaskBean task;
    public int number;
    public int isExist;
    public int seq;
    public boolean singleTask = false;
    public List<CourseItemBean> children;
    public List<CourseTaskBean> tasks;

    /**
     * Returns "number - seq" only when both values are nonzero, and otherwise just the number. For
     * example, number 2 with seq 3 gives "2 - 3", and seq 0 gives "2".
     */
    public String toTaskItemSequence() {
        if (seq != 0 && number != 0) {
            return number + " - " + seq;
        }
        return "" + number;
    }

    public CourseTaskBean getFirstCourseTask() {
        // Returns null when tasks is null or empty.
        if (tasks != null && tasks.size() > 0) {
            return tasks.get(0);
        }
        return null;
    }

    public String getTaskNumber() {
        return "" + number;
    }

    /**
     * 将课时展开为任务条目；多任务课时额外保留一个课时标题条目
     */
    public static List<CourseItemBean> newCourseItems(List<CourseItemBean> courseItemBeen) {
        List<CourseItemBean> newCourses = new LinkedList<>();
        // Advances only once per lesson, so chapter and unit entries don't affect lesson
        // numbering.
        int chapterCount = 1;

        for (CourseItemBean courseItemBean : courseItemBeen) {
            // Every entry needs a non-null type, or equals throws.
            if (!courseItemBean.type.equals("lesson")) {
                newCourses.add(courseItemBean);
            }

            if (courseItemBean.type.equals("lesson")) {
                // Lessons need a non-null tasks list. A lesson with two or more tasks gets a title
                // entry numbered by chapterCount, placed ahead of its tasks.
                if (courseItemBean.tasks.size() > TASK_MIN_SIZE) {
                    CourseItemBean courseChapter = new CourseItemBean();
                    courseChapter.title = courseItemBean.title;
                    courseChapter.type = courseItemBean.type;
                    courseChapter.number = chapterCount;
                    courseChapter.seq = courseItemBean.seq;
                    newCourses.add(courseChapter);
                }

                int seq = 1;
                for (CourseTaskBean courseTask : courseItemBean.tasks) {
                    CourseItemBean newItemBean = new CourseItemBean();
                    newItemBean.type = TASK;
                    newItemBean.task = courseTask;
                    newItemBean.title = courseTask.title;
                    newItemBean.seq = courseTask.seq;
                    // Tasks in a multi-task lesson are numbered 1, 2, 3 within that lesson. A
                    // lesson with exactly one task gets no title entry, and its task takes the
                    // lesson count instead and is marked singleTask. For example, a one-task
                    // second lesson yields a task numbered 2.
                    newItemBean.number = seq;
                    if (courseItemBean.tasks.size() == TASK_MIN_SIZE) {
                        newItemBean.singleTask = true;
                        newItemBean.number = chapterCount;
                    }
                    newCourses.add(newItemBean);
                    seq++;
                }
                chapterCount++;
            }
        }
        return newCourses;
    }

    public static CourseItemBean convert(CourseTaskBean courseTaskBean, int number, String type) {
        CourseItemBean courseItemBean = new CourseItemBean();
        courseItemBean.task = courseTaskBean;
        courseItemBean.title = courseTaskBean.title;
        courseItemBean.type = type;
        courseItemBean.number = number;
        return courseItemBean;
    }
}
