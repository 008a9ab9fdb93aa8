/*
 * Data holder for a monitored company; CompanyMonitorAdapter shows its name and camera count.
 */
package com.zaltatro.smartcity.entity;

import lombok.Data;

@Data
public class MonitorCompany {
    /**
     * 单位id
     */
    private String id;
    /**
     * 单位名称
     */
    private String name;
    /**
     * 摄像头数量
     */
    private Integer cameraCount;
}
