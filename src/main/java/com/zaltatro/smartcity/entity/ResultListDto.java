/*
 * Response wrapper whose payload is a list of T, alongside the status code and message.
 */
package com.zaltatro.smartcity.entity;

import java.util.List;

import lombok.Data;

@Data
public class ResultListDto<T> {
    /**
     * 状态码
     */
    private Integer status;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 数据列表
     */
    private List<T> data;
}
