package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A course task (CourseLearningProgress.nextTask). Placeholder for the course beans' own version.
 */
public class CourseTaskBean implements Serializable {
}
