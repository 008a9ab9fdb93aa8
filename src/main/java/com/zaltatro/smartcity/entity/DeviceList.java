package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 *电气设备Entity
 */
@Data
public class DeviceList implements Serializable {

    private String id;

    private String serialNumber;//设备编码

    private String productName;//设备名称

    private String company;//企业名称

    private String building;//设备位置

    private String garrisonArea;//所属区域

    private String deviceStatusStr;//状态名称

    private String deviceStatus;//设备状态

    private String modelNumber;//加密地址

    private String productType;//设备类型Id

    private String productTypeStr;//设备类型名称

    /**
     * Defaults to 0, so a device whose system is never set counts as fire (消防).
     */
    private int sysType;//所属系统 0消防 1电气 2水气

    private String sysTypeStr;//所属系统名称

    private String status;//设备状态

    private String statusStr;//设备状态名称

    private String brand;//品牌

    private String repairCompany;//维保单位

    private String repairPerson;//维保人

    private String phone;//联系人电话

    private int signalValue;//信号类型 0->wifi  1->流量

    private int electric;//电池电量

    /**
     * Created up front so the getter returns an object before any setter runs; appPressureTableVo
     * below works the same way.
     */
    private Electric appElectricTableVo=new Electric();


    private Pressure appPressureTableVo=new Pressure();
}
