/*
 * Orders friends for the letter-indexed list: the sort letter decides first, with "#" after every
 * letter, and friends sharing a letter are ordered by their nickname's pinyin spelling.
 */
package com.weldemex.kuozhi.clean.module.main.news.im.biz;

import com.weldemex.kuozhi.clean.bean.Friend;

import java.util.Comparator;

/**
 * By sort letter, "#" last; within a letter by the name's spelling.
 */
public class FriendComparator implements Comparator<Friend> {

    @Override
    public int compare(Friend a, Friend b) {
        if (!a.getSortLetters().equals(b.getSortLetters())) {
            // Sort letters must already be set; e.g. "#" against "B" returns 1, so "#" sorts after
            // "B".
            if ("#".equals(a.getSortLetters())) {
                return 1;
            }
            if ("#".equals(b.getSortLetters())) {
                return -1;
            }
            return a.getSortLetters().compareTo(b.getSortLetters());
        }
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSpelling(a.nickname).compareTo(parser.getSpelling(b.nickname));
    }
}
