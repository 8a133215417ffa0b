package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;

/**
 * A course's member (CourseLearningProgress.member). Placeholder for the course beans' own version.
 */
public class CourseMember implements Serializable {
}
