package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * @Description: 监控实体
 **/
@Data
public class MonitorVo implements Serializable {

    /**
     * 监控摄像头id
     */
    private String cameraId;

    /**
     * 视频链接地址
     */
    private String videoUrl;

    /**
     * 守护区域名称
     */
    private String garrisonAreaName;

    /**
     * 楼宇名称
     */
    private String buildingName;

    /**
     * 物联网设备序列号
     */
    private String serialNumber;

    /**
     * 设备状态
     */
    private String deviceStatus;
}
