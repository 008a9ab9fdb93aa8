/*
 * One page of results: the items on this page, the page size and the overall total.
 */
package com.zaltatro.smartcity.entity;

import java.util.List;

import lombok.Data;

@Data
public class PageList<T> {
    /**
     * 当前页数据
     */
    private List<T> pageList;
    /**
     * 当前页条数
     */
    private int pageSize;
    /**
     * 总条数
     */
    private int totalCount;
}
