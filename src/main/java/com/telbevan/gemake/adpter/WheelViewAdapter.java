/*
 * Supplies a wheel picker with strings from a list held by reference. Lookups that are out of
 * range, or made while the list is null, return null instead of throwing.
 */
package com.telbevan.gemake.adpter;

import com.telbevan.gemake.view.wheelview.WheelAdapter;

import java.util.List;

/**
 * WheelView 的数据：一组字符串
 */
public class WheelViewAdapter implements WheelAdapter {

    private List<String> mItems;

    public WheelViewAdapter(List<String> items) {
        this.mItems = items;
    }

    @Override
    public String getItem(int index) {
        if (mItems == null || index < 0 || index >= mItems.size()) {
            return null;
        }
        return mItems.get(index);
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getMaximumLength() {
        // Length of the longest non-null string, e.g. 2 for ["7", "12"]; 0 when the list is null
        // or empty.
        int max = 0;
        if (mItems != null) {
            for (String item : mItems) {
                if (item != null && item.length() > max) {
                    max = item.length();
                }
            }
        }
        return max;
    }
}
