/*
 * Serializable alert tally; Lombok @Data generates accessors, equals and hashCode.
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * <p>告警情况分析</p>
 */
@Data
public class AlertAnalysis implements Serializable {

    /**
     * Null until set, while the counts start at zero.
     */
    private Date alertTime;

    private int fireCount;

    private int electricCount;

    private int waterCount;
}
