/*
 * Receives a whole list of DeviceItemBean results in one call.
 */
package com.telbevan.telbevan.listener;

import com.telbevan.telbevan.bean.DeviceItemBean;

import java.util.List;

public interface IProbeCallBack {
    void onCallBack(List<DeviceItemBean> list);
}
