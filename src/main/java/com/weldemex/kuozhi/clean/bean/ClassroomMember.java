/*
 * Serializable record of one classroom membership, holding ids, a lock flag, role strings, note
 * and thread counts, a remark and a nested user summary.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;
import java.util.List;

public class ClassroomMember implements Serializable{

    public int id;
    public String locked;
    public int classroomId;
    public String createdTime;
    public int levelId;
    public List<String> role;
    public UserEntity user;
    public int orderId;
    public int noteNum;
    public int threadNum;
    public String remark;

    /**
     * The nested type must also be Serializable, so that a whole ClassroomMember can be serialized
     * together with its user.
     */
    public static class UserEntity implements Serializable {
        public int id;
        public String title;
        public String nickname;
        public String avatar;
    }
}
