/*
 * Maps null to an empty string and returns any other string unchanged.
 */
package com.zaltatro.smartcity.utils;

public class Transform {

    /**
     * null转为空字符串
     */
    public static String null2String(String str) {
        return str == null ? "" : str;
    }
}
