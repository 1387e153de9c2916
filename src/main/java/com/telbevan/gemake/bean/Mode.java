package com.telbevan.gemake.bean;

/**
 * 模式
 */

public enum Mode {
    // 等待，标准，经济，夜间模式，预约模式，追加模式，适应模式，高温杀菌，保温洁浴模式，晨时模式，昏时模式，午晨模式
    WAIT, STANDARD, ECONOMIC, NIGHT, RESERVATION, ADD, APTITUDE, HOT, KEEP_CLEAN, MORNING, AFTERNOON, MORNING_AFTERNOON
}
