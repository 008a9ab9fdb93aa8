package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * @Description: 设备分类统计
 */
@Data
public class DeviceClassification implements Serializable {
    /**
     * 消防主机设备种类
     */
    private String productType;
    /**
     * 消防主机设备种类名字
     */
    private String productTypeStr;
    /**
     * 设备数量
     */
    private int deviceCount;

}
