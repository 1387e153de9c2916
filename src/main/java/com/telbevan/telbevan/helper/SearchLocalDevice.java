/*
 * Enum singleton for finding devices. Each search restarts ProbeHelper's probe and forwards every
 * device found, or every error, to the given ISearchCallBack until stopSearch or the next search
 * stops the probe.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.ISearchCallBack;
import com.telbevan.telbevan.probe.ProbeHelper;
import com.telbevan.telbevan.probe.ProbeListener;

public enum SearchLocalDevice {
    // 单例
    mInstance;

    /**
     * first stop search, then start new search task
     * @param context context
     * @param searchCallBack search callback
     */
    public void startSearch(Context context, final ISearchCallBack searchCallBack){
        // Any probe already running is stopped before the new one starts, so results come only
        // from this search.
        ProbeHelper.mInstance.stopProbe();
        ProbeHelper.mInstance.startProbe(context, new ProbeListener() {
            @Override
            public void onSuccess(DeviceItemBean deviceItemBean) {
                // A null callback is allowed; found devices and errors are then dropped.
                if (searchCallBack!=null){
                    searchCallBack.onSuccess(deviceItemBean);
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (searchCallBack!=null){
                    searchCallBack.onFailed(e);
                }
            }
        });
    }

    public void stopSearch(){
        ProbeHelper.mInstance.stopProbe();
    }

}
