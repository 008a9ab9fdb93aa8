/*
 * Serializable holder of five int counts and a time, with Lombok-generated accessors and equality.
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>告警处理情况</p>
 */
@Data
public class AlertHandle implements Serializable {

    private int unProcessCount;

    private int misReportCount;

    private int fireCount;

    private int faultCount;

    private int testCount;

    /**
     * Kept as a String, unlike the Date field in AlertAnalysis.
     */
    private String alertTime;
}
