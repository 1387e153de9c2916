package com.telbevan.gemake.bean;

/**
 * 追加模式人数
 */

public enum People {
    // 一人，二人，多人
    SINGLE,DOUBLE,MORE
}
