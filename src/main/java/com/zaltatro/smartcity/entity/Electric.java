/*
 * Data holder for three-phase current and voltage plus four temperature readings, all kept as
 * strings.
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * Every field starts as a dash, so a reading that is never set shows a placeholder instead of
 * null.
 */
@Data
public class Electric implements Serializable {

    /**
     * A相电流
     */
    private String currentA = "-";
    /**
     * B相电流
     */
    private String currentB = "-";
    /**
     * C相电流
     */
    private String currentC = "-";
    /**
     * A相电压
     */
    private String voltageA = "-";
    /**
     * B相电压
     */
    private String voltageB = "-";
    /**
     * C相电压
     */
    private String voltageC = "-";
    /**
     * 温度1
     */
    private String temperature1 = "-";
    /**
     * 温度2
     */
    private String temperature2 = "-";
    /**
     * 温度3
     */
    private String temperature3 = "-";
    /**
     * 温度4
     */
    private String temperature4 = "-";
}
