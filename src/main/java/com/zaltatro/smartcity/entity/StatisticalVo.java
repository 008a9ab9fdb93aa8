/*
 * Carries summary counts of sites, devices, equipment, alerts, faults and misreports, plus alert
 * and misreport counts for imported companies, all as strings.
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class StatisticalVo implements Serializable {

    /**
     * 楼宇数量
     */
    private String buildingCount;

    /**
     * 守护区域数量
     */
    private String garrisonAreaCount;

    /**
     * 物联网设备数量
     */
    private String deviceCount;

    /**
     * 报警数
     */
    private String alertCount;

    /**
     * 导入单位报警统计
     */
    private String importCompanyAlertCount;

    /**
     * 故障统计
     */
    private String malfunctionCount;

    /**
     * 单位数量
     */
    private String companyCount;

    /**
     * 消防栓数量
     */
    private String hydrantCount;

    /**
     * 充电桩数量
     */
    private String chargingPileCount;

    /**
     * 误报数
     */
    private String misreportCount;

    /**
     * 导入单位误报统计
     */
    private String importCompanyMisreportCount;
}
