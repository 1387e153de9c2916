/*
 * Contract for a probe that checks the given device list, reports through the callback, and can be
 * stopped.
 */
package com.telbevan.telbevan.probe;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.IProbeCallBack;

import java.util.LinkedList;

/**
 * 探测抽象父类
 */

public interface IProbe {
    void startProbe(Context context, LinkedList<DeviceItemBean> list, IProbeCallBack mListener);

    void stopProbe();
}
