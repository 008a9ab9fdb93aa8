/*
 * Response wrapper whose payload is a PageList of T, which adds the paging counts.
 */
package com.zaltatro.smartcity.entity;

import lombok.Data;

@Data
public class ResultPageListDto<T> {
    /**
     * 状态码
     */
    private Integer status;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 分页数据
     */
    private PageList<T> data;
}
