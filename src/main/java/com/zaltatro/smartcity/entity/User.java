/*
 * Data holder for the signed-in user's profile and login token. After a successful login,
 * LoginActivity saves the token, level and company from it.
 */
package com.zaltatro.smartcity.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class User implements Serializable {
    /**
     * 姓名
     */
    private String name;
    /**
     * 单位名称
     */
    private String company;
    /**
     * 所属建筑
     */
    private String build;
    /**
     * 所属防区
     */
    private String garrisonArea;
    /**
     * 所属建筑ID
     */
    private String buildId;
    /**
     * 所属防区ID
     */
    private String areaId;
    /**
     * 级别
     */
    private String level;
    /**
     * 最新版本号
     */
    private String version;
    /**
     * 登录令牌
     */
    private String token;
}
