package com.zaltatro.smartcity.entity;

import lombok.Data;

@Data
public class ConfirmList {
    /**
     * 类型
     */
    private String type;
    /**
     * 确认状态：2误报 3火警 4故障 5测试
     */
    private int status;
    /**
     * 备注
     */
    private String remarks;
}
