package com.weldemex.kuozhi.clean.bean.innerbean;

import java.io.Serializable;

/**
 * A teacher of a course or classroom, as the user may consult them.
 */
public class Teacher implements Serializable {
    public int id;
    public String nickname;
    public String avatar;
}
