package com.telbevan.gemake.view.wheelview;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
    /**
     * 获取Wheel item
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);
    
    /**
     * 获取Wheel item个数
     * @return the items count
     */
    int getItemsCount();
    
    /**
     * 获取Wheel item的最大长度
     * @return maximum item length
     */
    int getMaximumLength();
}
