/*
 * Serializable Lombok data holder with one int per device status: normal, offline, alert and
 * fault.
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 电气设备各个状态Entity
 */
@Data
public class DeviceStatus implements Serializable {
    private int normal;//完好
    private int offline;//掉线
    private int alert;//预警
    private int fault;//故障
}
