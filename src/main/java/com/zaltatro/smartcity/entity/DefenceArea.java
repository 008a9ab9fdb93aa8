/*
 * Data holder for one defence area. Lombok's @Data generates its accessors, equals, hashCode and
 * toString, and Serializable lets it be put into a Bundle.
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class DefenceArea implements Serializable {
    /**
     * 防区id
     */
    private String id;
    /**
     * 防区名称
     */
    private String name;
    /**
     * 防区编号
     */
    private String code;
    /**
     * 责任人
     */
    private String dutyPerson;
    /**
     * 责任人电话
     */
    private String dutyPhone;
    /**
     * 平面图
     */
    private String areaPicture;
}
