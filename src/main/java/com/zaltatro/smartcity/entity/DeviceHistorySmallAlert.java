package com.zaltatro.smartcity.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * @Description: 设备报警数据
 */
@Data
public class DeviceHistorySmallAlert implements Serializable {
    /**
     * 报警ID
     */
    private String id;
    /**
     * 公司名字
     */
    private String companyName;
    /**
     * 楼宇名字
     */
    private String buildingName;
    /**
     * 设备编号
     */
    private String serialNumber;
    /**
     * 型号
     */
    private String modelNumber;
    /**
     * 消防系统类型编号
     */
    private String sysType;
    /**
     * 消防系统类型名字
     */
    private String sysTypeStr;
    /**
     * 消防主机设备种类名字
     */
    private String productTypeStr;
    /**
     * 消防主机设备种类
     */
    private String productType;
    /**
     * 品牌
     */
    private String brand;
    /**
     * 处理状态
     */
    private int status;
    /**
     * 告警时间
     */
    private Date alertTime;
    /**
     * 处理时间
     */
    private Date processTime;
    /**
     * 告警图片
     */
    private String alertPicture;
    /**
     * 视频链接
     */
    private String videoUrl;
    /**
     * 危险类型
     */
    private String dangerType;

}
