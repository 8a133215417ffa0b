/*
 * Declares one contract: an implementer returns a String key from getBundleKey.
 */
package com.weldemex.kuozhi.clean.module.course;

public interface CourseProjectFragmentListener {
    String getBundleKey();
}
