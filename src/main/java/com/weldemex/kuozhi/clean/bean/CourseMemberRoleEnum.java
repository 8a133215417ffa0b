/*
 * Enum of member roles whose toString returns the lowercase string value, not the constant name.
 */
package com.weldemex.kuozhi.clean.bean;

public enum CourseMemberRoleEnum {
    STUDENT("student"),
    TEACHER("teacher");

    private String mName;

    CourseMemberRoleEnum(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
