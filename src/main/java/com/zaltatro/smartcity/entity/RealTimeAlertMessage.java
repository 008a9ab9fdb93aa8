package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 实时报警消息
 **/
@Data
public class RealTimeAlertMessage implements Serializable {

    /**
     * 物联网设备序列号
     */
    private String serialNumber;

    /**
     * 详细地址
     */
    private String addressDetails;

    /**
     * 楼宇
     */
    private String building;

    /**
     * 守护区域
     */
    private String garrisonArea;

    /**
     * 报警类型
     */
    private String alertType;

    /**
     * 主机报警类型
     */
    private String hostAlertType;

    /**
     * 报警时间
     */
    private String alertTime;
}
