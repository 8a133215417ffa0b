package com.weldemex.kuozhi.clean.bean;

/**
 * A tag of the school's questions, as a search suggestion.
 */
public class ThreadSearchKeyword {
    private String name;

    public String getName() {
        return name;
    }
}
