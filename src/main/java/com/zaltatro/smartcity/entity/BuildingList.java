package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>建筑物列表展示信息</p>
 */
@Data
public class BuildingList implements Serializable {

    /**ID*/
    private String buildingId;

    /**经度*/
    private Double locationX;

    /**纬度*/
    private Double locationY;

    /**名称*/
    private String buildingName;

    /**事件数量*/
    private int alertCount;
}
