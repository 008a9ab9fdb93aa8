package com.zaltatro.smartcity.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 设备历史状态Entity
 */
@Data
public class DeviceHistoryUnitAlert  implements Serializable {

    private String id;

    private String componentId;//烟感编码

    private String componentAddress;//设备地址

    private String brand;//品牌

    private String buildingName;//楼宇名称

    private String companyName;//单位名称

    private Date alertTime;//预警时间

    private Date processTime;//处理时间

    private String description;//描述

    /**
     * Primitive int, so an alert whose status is never set reads as 0 rather than null.
     */
    private int status;//状态

    private String componentAlertType;//预警类型

    /**
     * Display name only; the type code itself is kept in componentType.
     */
    private String componentTypeStr;//设备类型名称

    //消防单元设备类型
    private String componentType;

    private String hostNo;//前置机编码

    private String loopNo;//回路号

    private String deviceNo;//设备号
}
