/*
 * Reacts to connectivity broadcasts for the session device. On mobile data it marks the app as not
 * local, both in Constant and in Session. On wifi it reconnects the socket to the known device IP,
 * or, with no IP, starts a LAN search whose callback adopts the matching device. Searches are
 * bounded by a 10-second window from Constant.PROBE_TIME.
 */
package com.telbevan.gemake.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.telbevan.gemake.bean.StatusBeanHelper;
import com.telbevan.gemake.utils.AppUtils;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.helper.SearchLocalDevice;
import com.telbevan.telbevan.listener.ISearchCallBack;

/**
 * 监听网络变化的广播
 */
public class NetChangedReceiver extends BroadcastReceiver {
    private static final String TAG = NetChangedReceiver.class.getSimpleName();
    /**
     * Kept from the last broadcast so the search callback can check wifi later.
     */
    private Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        mContext = context;
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            Lg.i(TAG, "网络变化了");
            if (AppUtils.isNetworkConnected(context)) {
                Lg.e(TAG, "有网----" + AppUtils.getWifiSsid(context));

                int net_type = AppUtils.getNetworkType(context);
                // Network types other than the three constants fall through with no change.
                switch (net_type) {
                    case Constant.NETTYPE_CMNET:
                    case Constant.NETTYPE_CMWAP:
                        //移动网络
                        Constant.isLocal = false;
                        Session.getInstance().setIsLocal(false);
                        break;
                    case Constant.NETTYPE_WIFI:
                        //wifi情况下
                        if (!TextUtils.isEmpty(Session.getInstance().getDeviceBean().getIp())) {
                            RequestHelper.getInstance().createSocket(Session.getInstance().getDeviceBean().getIp());
                        } else {
                            probeLocal();
                        }
                        break;
                }
            } else {
                Lg.e(TAG, "没网");
            }
        }
    }

    /**
     * Stamps the start time used by the 10-second cutoff; without wifi no search runs and isLocal
     * is cleared.
     */
    private void probeLocal() {
        Constant.PROBE_TIME = System.currentTimeMillis();
        if (AppUtils.isWifiConnect(mContext)) {
            SearchLocalDevice.mInstance.startSearch(mContext, mISearchCallBack);
        } else {
            Constant.isLocal = false;
        }
    }

    /**
     * A hit whose id equals the session uid stops the search, and on wifi it also stores the
     * parsed status and opens a socket to that IP. Any hit or failure more than 10 s after
     * PROBE_TIME stops it too, e.g. a result at 12 s. With no session uid the first hit stops it.
     */
    private ISearchCallBack mISearchCallBack = new ISearchCallBack() {
        @Override
        public void onSuccess(DeviceItemBean bean) {
            if (Session.getInstance().getDeviceBean() != null && !TextUtils.isEmpty
                    (Session.getInstance().getDeviceBean().getUid())) {
                if (TextUtils.equals(bean.getDeviceId(), Session.getInstance().getDeviceBean
                        ().getUid())) {
                    if (AppUtils.isWifiConnect(mContext)) {
                        Session.getInstance().getDeviceBean().setStatusBean(StatusBeanHelper
                                .strParseStatusBean(bean.getData()));
                        RequestHelper.getInstance().createSocket(bean.getIp());
                    }
                    SearchLocalDevice.mInstance.stopSearch();
                }
                if (System.currentTimeMillis() - Constant.PROBE_TIME > 10 * 1000) {
                    SearchLocalDevice.mInstance.stopSearch();
                }
            } else {
                SearchLocalDevice.mInstance.stopSearch();
            }
        }

        @Override
        public void onFailed(Exception e) {
            if (System.currentTimeMillis() - Constant.PROBE_TIME > 10 * 1000) {
                SearchLocalDevice.mInstance.stopSearch();
            }
        }
    };
}
