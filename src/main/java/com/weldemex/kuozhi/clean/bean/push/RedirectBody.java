package com.weldemex.kuozhi.clean.bean.push;

import java.io.Serializable;

/**
 * Something shared into a chat (a course, classroom, article ...): its type and id, title,
 * content, image and address.
 */
public class RedirectBody implements Serializable {
    public String type;
    public int id;
    public String title;
    public String content;
    public String image;
    public String url;
}
