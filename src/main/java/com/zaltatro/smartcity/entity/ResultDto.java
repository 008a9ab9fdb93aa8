/*
 * Response wrapper that carries only a status code and a message, with no payload.
 */
package com.zaltatro.smartcity.entity;

import lombok.Data;

@Data
public class ResultDto {
    /**
     * 状态码
     */
    private Integer status;
    /**
     * 提示信息
     */
    private String msg;
}
