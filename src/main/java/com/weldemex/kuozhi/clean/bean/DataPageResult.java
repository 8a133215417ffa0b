/*
 * Serializable generic page of data items, with paging info giving offset, limit and total count.
 */
package com.weldemex.kuozhi.clean.bean;

import java.io.Serializable;
import java.util.List;

public class DataPageResult<T> implements Serializable {
    public Page paging;
    public List<T> data;

    public static class Page implements Serializable {
        public int offset;
        public int limit;
        public int total;
    }
}
