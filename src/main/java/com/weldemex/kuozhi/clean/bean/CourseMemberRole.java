/*
 * Source-retained annotation that serves only as a holder for the student and teacher role
 * strings.
 */
package com.weldemex.kuozhi.clean.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CourseMemberRole {
    String STUDENT = "student";
    String TEACHER = "teacher";
}
