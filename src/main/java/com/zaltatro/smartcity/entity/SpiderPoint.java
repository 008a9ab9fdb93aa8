/*
 * Animated particle extending Android's Point with motion state.
 */
package com.zaltatro.smartcity.entity;

import android.graphics.Point;

/**
 * @apiNote 动画点
 */
public class SpiderPoint extends Point {

    public SpiderPoint(int x, int y) {
        super(x, y);
        // Float x and y shadow Point's int fields, which super sets.
        this.x = x;
        this.y = y;
    }

    // 粒子的位置和速度（两个方向）
    public float x, y, vX, vY;

    // 粒子的加速度（两个方向）
    public int aX, aY;

    // 点的半径和颜色
    public int r, color;
}
