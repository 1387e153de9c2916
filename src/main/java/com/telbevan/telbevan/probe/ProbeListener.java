package com.telbevan.telbevan.probe;

import com.telbevan.telbevan.bean.DeviceItemBean;

/**
 * 探测信号接口
 *
 */

public interface ProbeListener {
    /**
     * 接收探测信号成功后的回调
     */
    void onSuccess(DeviceItemBean item);

    /**
     * 接收探测信号失败后的回调
     */
    void onFailed(Exception e);
}
