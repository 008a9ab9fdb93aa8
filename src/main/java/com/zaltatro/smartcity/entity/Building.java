/*
 * Serializable building record with Lombok-generated accessors, equals, hashCode and toString.
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>建筑物信息</p>
 */
@Data
public class Building implements Serializable {

    private String buildingId;

    private String address;

    private String addressDetails;

    private String buildingNumber;

    /**
     * Boxed Integer, so it stays null until set rather than defaulting to zero.
     */
    private Integer buildingFloor;

    private String company;

    private Integer garrisonAreaCount;

    private String buildingName;

    private String code;

    private String buildingType;
}
