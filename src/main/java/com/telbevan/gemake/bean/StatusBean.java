/*
 * Holds one snapshot of a device's settings and readings, such as power and thaw flags, clock and
 * date, the current Mode, per-mode temperatures, people counts, and the current water and
 * temperature values. Most values are kept as strings exactly as provided. Only mode, season and
 * the two people counts use enums, which ModeHelper and PeopleHelper convert to and from codes. It
 * is Serializable so DeviceBean can carry it, and serializing also writes the reservation list, so
 * that list and its elements must themselves be serializable.
 */
package com.telbevan.gemake.bean;

import java.io.Serializable;
import java.util.List;

public class StatusBean implements Serializable {

    /**
     * 开关：0-关， 1-开
     */
    private boolean isOpen;

    /**
     * 解凍是否開啟
     */
    private boolean isFreeze;

    /**
     * 时
     */
    private String hour;
    /**
     * 分
     */
    private String minute;
    /**
     * 模式
     */
    private Mode mMode;

    /**
     * 预约任务列表
     */
    private List<ReservationBean> mReservationBeans;

    /**
     * 标准模式温度
     */
    private String stand_temp;
    /**
     * 经济模式温度
     */
    private String economy_temp;
    /**
     * 夜间模式温度
     */
    private String night_temp;
    /**
     * 高温杀菌温度
     */
    private String hot_temp;
    /**
     * 季节
     */
    private Season season;
    /**
     * 年
     */
    private String year;
    /**
     * 月
     */
    private String month;

    /**
     * 日
     */
    private String day;
    /**
     * 追加模式人数
     */
    private People add_people;
    /**
     * 周
     */
    private String week;
    /**
     * 高温杀菌人数
     */
    private People hot_people;
    /**
     * 功能状态：停止，加热，保温吸热
     */
    private String funcation_status;
    /**
     * 当前温度
     */
    private String current_temp;
    /**
     * 故障
     */
    private String error;

    /**
     * 出水量
     */
    private String current_water;
    /**
     * 设置出水量
     */
    private String water_number;

    /**
     * The 0/1 power value of the field comment is held as a boolean, with true meaning on.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Hour and minute stay strings as given; nothing here checks them against 0–23 or 0–59.
     */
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

    /**
     * Returns null until a mode has been set.
     */
    public Mode getMode() {
        return mMode;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean; it is null until
     * set.
     */
    public List<ReservationBean> getReservationBeans() {
        return mReservationBeans;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up here.
     */
    public void setReservationBeans(List<ReservationBean> reservationBeans) {
        mReservationBeans = reservationBeans;
    }

    /**
     * Each mode's temperature is kept separately; nothing here picks the one that matches getMode.
     */
    public String getStand_temp() {
        return stand_temp;
    }

    public void setStand_temp(String stand_temp) {
        this.stand_temp = stand_temp;
    }

    public String getEconomy_temp() {
        return economy_temp;
    }

    public void setEconomy_temp(String economy_temp) {
        this.economy_temp = economy_temp;
    }

    public String getNight_temp() {
        return night_temp;
    }

    public void setNight_temp(String night_temp) {
        this.night_temp = night_temp;
    }

    public String getHot_temp() {
        return hot_temp;
    }

    public void setHot_temp(String hot_temp) {
        this.hot_temp = hot_temp;
    }

    /**
     * Null until set.
     */
    public Season getSeason() {
        return season;
    }

    public void setSeason(Season season) {
        this.season = season;
    }

    /**
     * Year, month, day and week are free strings with no range or format check.
     */
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * The add-mode and hot-mode people counts are separate fields and may differ; PeopleHelper
     * converts them to and from codes.
     */
    public People getAdd_people() {
        return add_people;
    }

    public void setAdd_people(People add_people) {
        this.add_people = add_people;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public People getHot_people() {
        return hot_people;
    }

    public void setHot_people(People hot_people) {
        this.hot_people = hot_people;
    }

    /**
     * A raw status string; nothing here maps it to stop, heating or keep-warm.
     */
    public String getFuncation_status() {
        return funcation_status;
    }

    public void setFuncation_status(String funcation_status) {
        this.funcation_status = funcation_status;
    }

    public String getCurrent_temp() {
        return current_temp;
    }

    public void setCurrent_temp(String current_temp) {
        this.current_temp = current_temp;
    }

    /**
     * A raw error string, stored as given without interpretation.
     */
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * The measured water amount; the configured amount is held separately in water_number.
     */
    public String getCurrent_water() {
        return current_water;
    }

    public void setCurrent_water(String current_water) {
        this.current_water = current_water;
    }

    public String getWater_number() {
        return water_number;
    }

    public void setWater_number(String water_number) {
        this.water_number = water_number;
    }

    public boolean isFreeze() {
        return isFreeze;
    }

    public void setIsFreeze(boolean isFreeze) {
        this.isFreeze = isFreeze;
    }

    /**
     * Prints every field, with enums by name and the reservation list through its own toString.
     */
    @Override
    public String toString() {
        return "StatusBean{" +
                "isOpen=" + isOpen +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                ", mMode=" + mMode +
                ", mReservationBeans=" + mReservationBeans +
                ", stand_temp='" + stand_temp + '\'' +
                ", economy_temp='" + economy_temp + '\'' +
                ", night_temp='" + night_temp + '\'' +
                ", hot_temp='" + hot_temp + '\'' +
                ", season='" + season + '\'' +
                ", year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", add_people='" + add_people + '\'' +
                ", week='" + week + '\'' +
                ", hot_people='" + hot_people + '\'' +
                ", funcation_status='" + funcation_status + '\'' +
                ", current_temp='" + current_temp + '\'' +
                ", error='" + error + '\'' +
                ", current_water='" + current_water + '\'' +
                ", water_number='" + water_number + '\'' +
                ", isFreeze=" + isFreeze +
                '}';
    }
}
