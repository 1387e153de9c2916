/*
 * Describes one scheduled task: its name, slot number, on/off flag, and a target temperature and
 * time kept as strings. Each setter stores its value exactly as given, with no parsing or range
 * check.
 */
package com.telbevan.gemake.bean;

import java.io.Serializable;

/**
 * 预约任务
 */
public class ReservationBean implements Serializable {
    /**
     * 任务名称
     */
    private String taskName;
    /**
     * 任务序号：0-4
     */
    private int position;
    /**
     * 任务是否开启
     */
    private boolean isOpen;
    /**
     * 温度
     */
    private String temperature;
    /**
     * 时
     */
    private String hour;
    /**
     * 分
     */
    private String minute;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Any int is accepted; the 0-4 range in the field note is not checked here.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The setter is named setIsOpen while the getter is isOpen, so JavaBeans-style reflection sees
     * them as two different properties.
     */
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }
}
