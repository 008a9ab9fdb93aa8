/*
 * Response wrapper with a single T payload; LoginActivity reads a User from it.
 */
package com.zaltatro.smartcity.entity;

import lombok.Data;

@Data
public class ResultObjectDto<T> {
    /**
     * 状态码
     */
    private Integer status;
    /**
     * 提示信息
     */
    private String msg;
    /**
     * 数据
     */
    private T data;
}
