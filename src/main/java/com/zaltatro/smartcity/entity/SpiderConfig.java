package com.zaltatro.smartcity.entity;

/**
 * @apiNote 动画配置实体类
 */
public class SpiderConfig {

    // 点的半径
    public int pointRadius = 1;
    // 线的宽度
    public int lineWidth = 2;
    // 线的透明度
    public int lineAlpha = 150;
    // 点的数量
    public int pointNum = 50;
    //移动速度
    public int pointAcceleration = 7;

    //线的最大距离
    public int maxDistance = 280;
    //触摸点半径
    public int touchPointRadius = 1;

    //引力强度
    public int gravitation_strength = 50;



}
