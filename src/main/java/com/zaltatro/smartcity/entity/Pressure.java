/*
 * Holds a pressure reading and its upper and lower warning limits as strings; each starts as "-".
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class Pressure implements Serializable {

    /**
     * 压力值
     */
    private String pressure = "-";

    /**
     * 上限预警值
     */
    private String upperPressureLimit = "-";

    /**
     * 下限预警值
     */
    private String lowerPressureLimit = "-";
}
