/*
 * Mutable holder of one float x and y pair, zero by default, read and written only through its
 * getters and setters.
 */
package com.telbevan.gemake.view;

/**
 * 坐标点(x, y)，拖动动画的取值
 */
public class PointBean {

    private float x;
    private float y;

    public PointBean() {
    }

    public PointBean(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
