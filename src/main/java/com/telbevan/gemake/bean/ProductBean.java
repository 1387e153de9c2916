/*
 * Holds one product's display data, which is text fields plus an icon drawable resource id. The
 * getters and setters store and return values exactly as given. Because the class is Serializable,
 * a whole bean can be put into an Intent or Bundle.
 */
package com.telbevan.gemake.bean;

import java.io.Serializable;

/**
 * 产品信息
 */
public class ProductBean implements Serializable {
    /**
     * 名称
     */
    private String name;
    /**
     * 型号
     */
    private String model;
    /**
     * 容量，为空时不显示
     */
    private String capacity;
    /**
     * 功率
     */
    private String power;
    /**
     * 功能（HTML）
     */
    private String function;
    /**
     * 描述
     */
    private String description;
    /**
     * 图标资源
     */
    private int image_icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    /**
     * Returned as stored, HTML markup included; nothing here parses it.
     */
    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * ProductAdapter passes this to ImageView.setImageResource, so it must hold a drawable
     * resource id; a bean that was never set holds 0.
     */
    public int getImage_icon() {
        return image_icon;
    }

    public void setImage_icon(int image_icon) {
        this.image_icon = image_icon;
    }
}
