/*
 * Generic response envelope that can hold a list page with limit, total and start, a single data
 * item, or an error.
 */
package com.weldemex.kuozhi.clean.bean;

import java.util.List;

public class ApiResponse<T> {

    /**
     * 数据请求成功，调用成功
     */
    public List<T> resources;
    public T data;
    /**
     * 查询限制条数
     */
    public int limit;
    /**
     * 总记录条数
     */
    public int total;
    /**
     * 查询起始数值
     */
    public int start;
    /**
     * 数据请求失败，调用失败
     */
    public Error error;

}
