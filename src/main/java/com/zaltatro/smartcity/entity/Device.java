/*
 * Holds one device's serial number, install location, fire-system type, status, maintenance
 * contact and signal value, with its electric-fire and pressure readings nested as objects, and is
 * serializable; several codes come paired with a display name (productType/productTypeStr,
 * sysType/sysTypeStr, status/statusStr).
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, and the field
 * initializers create both nested readings, so a new Device starts with non-null readings until a
 * setter replaces them.
 */
@Data
public class Device implements Serializable {
    /**
     * 设备id
     */
    private String id;
    /**
     * 序列号
     */
    private String serialNumber;
    /**
     * 设备名称
     */
    private String productName;
    /**
     * 安装地址
     */
    private String garrisonArea;
    /**
     * 型号
     */
    private String modelNumber;
    /**
     * 消防主机设备种类
     */
    private String productType;
    /**
     * 消防主机设备种类名字
     */
    private String productTypeStr;
    /**
     * 消防系统类型
     */
    private int sysType;
    /**
     * 消防系统类型名字
     */
    private String sysTypeStr;
    /**
     * 设备状态
     */
    private String status;
    /**
     * 设备状态
     */
    private String statusStr;
    /**
     * 品牌
     */
    private String brand;
    /**
     * 维保单位
     */
    private String repairCompany;
    /**
     * 维保单位负责人
     */
    private String repairPerson;
    /**
     * 电话
     */
    private String phone;
    /**
     * 信号
     */
    private int signalValue;
    /**
     * 电气火灾报警
     */
    private Electric appElectricTableVo = new Electric();
    /**
     * 压力
     */
    private Pressure appPressureTableVo = new Pressure();

}
