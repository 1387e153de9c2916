package com.telbevan.gemake.bean;

/**
 * 季节
 */

public enum Season {
    // 春秋，夏，冬
    SPRING_AUTUMN, SUMMER, WINTER
}
