/*
 * Result holder that pairs a total count with an array of classroom members.
 */
package com.weldemex.kuozhi.clean.bean;

public class ClassroomMemberResult {
    public int total;
    public ClassroomMember[] resources;
}
