package com.weldemex.kuozhi.clean.bean;

/**
 * The users whose name matches a search.
 */
public class SearchFriendResult {
    public User[] users;
}
