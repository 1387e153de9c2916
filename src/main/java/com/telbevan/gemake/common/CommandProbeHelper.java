/*
 * Polls the status of the device held in Session on a background loop, stores each parsed status
 * in the session, and moves the current screen to an offline or fault activity when replies stop
 * or report trouble. startProbe runs a ProbeRunnable that calls getDeviceStatus every sleepTime
 * milliseconds. Replies go to processDeviceStatus, and failures raise the shared count. When
 * failures pile up, probeLocal hands a one-device list to DeviceProbeHelper and arms mRunnable to
 * open DeviceOffLineActivity after 5 seconds. mIProbeCallBack cancels that and restarts polling if
 * it sees the device online first. Which branch runs depends on the activity last given to
 * setContext.
 */
package com.telbevan.gemake.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.telbevan.gemake.activity.DeviceFaultDetailActivity;
import com.telbevan.gemake.activity.DeviceListActivity;
import com.telbevan.gemake.activity.DeviceOffLineActivity;
import com.telbevan.gemake.bean.StatusBean;
import com.telbevan.gemake.bean.StatusBeanHelper;
import com.telbevan.gemake.utils.AppUtils;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.helper.SearchLocalDevice;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.listener.ISearchCallBack;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandProbeHelper {
    private static final String TAG = CommandProbeHelper.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CommandProbeHelper mCommandProbe;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first loads this class; the delayed offline jump in mRunnable runs on that thread.
     */
    private static Handler mHandler = new Handler();
    private Context mContext;
    /**
     * Pause between status requests in milliseconds; it is read on each loop pass, so setSleepTime
     * takes effect at the next sleep.
     */
    private long sleepTime = 3000L;
    private ProbeRunnable mProbeRunnable;
    /**
     * Failed or rejected status replies since the last "00" reply or startProbe; the checks use
     * count > 2, so the third one triggers the local re-probe.
     */
    private int count = 0;
    /**
     * Set when the local probe finds the device online: "02" if DeviceProbeHelper reported
     * ERROR_PASSWORD, empty otherwise; passed to DeviceOffLineActivity as the "suc" extra.
     */
    private String suc;
    /**
     * Posted 5 seconds after each probeRestart; it opens DeviceOffLineActivity and finishes the
     * current screen, so mContext must be an Activity when it fires.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (mContext) {
                if (!(mContext instanceof DeviceOffLineActivity)) {
                    Intent intent = new Intent(mContext, DeviceOffLineActivity.class);
                    intent.putExtra("suc", suc);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                }
            }
        }
    };
    /**
     * Receives DeviceProbeHelper results; only the first item is read because probeRestart passes
     * a one-item list. The server IP is copied to the session even when the device is offline.
     */
    private IProbeCallBack mIProbeCallBack = new IProbeCallBack() {
        @Override
        public void onCallBack(List<DeviceItemBean> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            DeviceItemBean bean = list.get(0);
            Session.getInstance().getDeviceBean().setServerIp(bean.getServerIp());
            Lg.i(TAG, "-----probe-----" + bean.toString());

            // Once online, this stops DeviceProbeHelper, cancels the pending offline jump and
            // refreshes the session status. A local hit also takes the device IP and opens a
            // socket to it, while a remote hit only updates the status. Either way startProbe
            // resumes polling with count reset.
            if (bean.isOnline()) {
                DeviceProbeHelper.getInstance().stopProbe();
                suc = bean.getDeviceStatus() == DeviceStatus.ERROR_PASSWORD ? "02" : "";
                mHandler.removeCallbacks(mRunnable);
                if (bean.isLocalOnline()) {
                    Session.getInstance().getDeviceBean().setIp(bean.getIp());
                    Session.getInstance().getDeviceBean().setStatusBean(StatusBeanHelper
                            .strParseStatusBean(bean.getData()));

                    RequestHelper.getInstance().createSocket(bean.getIp());
                } else if (bean.isRemoteOnline()) {
                    Session.getInstance().getDeviceBean().setStatusBean(StatusBeanHelper
                            .strParseStatusBean(bean.getData()));
                }
                startProbe();
            }
        }
    };
    private StatusListener mStatusListener;
    /**
     * Handles LAN search hits: only a device whose id equals the session uid is adopted, and only
     * on wifi does it take the IP, open a socket and restart polling. The search stops on a match
     * or when the session has no uid; hits for other devices leave it running.
     */
    private ISearchCallBack mISearchCallBack = new ISearchCallBack() {
        @Override
        public void onSuccess(DeviceItemBean bean) {
            if (Session.getInstance().getDeviceBean() != null && !TextUtils.isEmpty
                    (Session.getInstance().getDeviceBean().getUid())) {
                if (TextUtils.equals(bean.getDeviceId(), Session.getInstance().getDeviceBean
                        ().getUid())) {
                    if (mContext != null && AppUtils.isWifiConnect(mContext)) {
                        Session.getInstance().getDeviceBean().setIp(bean.getIp());
                        Session.getInstance().getDeviceBean().setStatusBean(StatusBeanHelper
                                .strParseStatusBean(bean.getData()));

                        RequestHelper.getInstance().createSocket(bean.getIp());
                        startProbe();
                    }
                    SearchLocalDevice.mInstance.stopSearch();
                }
            } else {
                SearchLocalDevice.mInstance.stopSearch();
            }
        }

        @Override
        public void onFailed(Exception e) {

        }
    };

    private CommandProbeHelper(Context context) {
        mContext = context;
    }

    /**
     * The first call wins and keeps the application context; later context arguments are ignored,
     * so callers point the helper at the current activity with setContext.
     */
    public static CommandProbeHelper getInstance(Context context) {
        if (mCommandProbe == null) {
            synchronized (CommandProbeHelper.class) {
                if (mCommandProbe == null) {
                    mCommandProbe = new CommandProbeHelper(context.getApplicationContext());
                }
            }
        }
        return mCommandProbe;
    }

    public synchronized void setContext(Context context) {
        mContext = context;
    }

    /**
     * Resets count, flags any previous loop to end and starts a fresh thread. The old thread only
     * leaves at its next loop check, so a request it already sent may still answer.
     */
    public synchronized void startProbe() {
        count = 0;
        if (mProbeRunnable != null) {
            synchronized (mProbeRunnable) {
                mProbeRunnable.stopRunnable();
                mProbeRunnable = null;
            }
        }

        mProbeRunnable = new ProbeRunnable();
        new Thread(mProbeRunnable).start();
    }

    /**
     * Only flags the loop and keeps the reference; polling resumes only through startProbe, which
     * starts a new thread.
     */
    public synchronized void stopProbe() {
        if (mProbeRunnable != null) {
            synchronized (mProbeRunnable) {
                mProbeRunnable.stopRunnable();
            }
        }
    }

    public synchronized void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    /**
     * Sends an app_cmd 61 request carrying the session uid and key, addressed by the session's IP
     * and server IP; the reply arrives later in the callbacks below, not in this call.
     */
    private void getDeviceStatus() {
        LinkedHashMap<String, Object> params = ParamsHelper.getDevStatus(Session.getInstance()
                .getDeviceBean().getUid(), Session.getInstance().getDeviceBean().getKey());
        String param = new MyJSONObject(params).toString();

        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().ip(Session.getInstance()
                .getDeviceBean().getIp()).serverIp(Session.getInstance().getDeviceBean()
                .getServerIp()).build();

        RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
            @Override
            public void onSuccess(int flag, JSONObject data) {
                processDeviceStatus(data);
            }

            @Override
            public void onFailed(Exception e) {
                Lg.e(TAG, "---->" + e.getLocalizedMessage());
                // On failure count rises. On DeviceListActivity polling stops at once, and on
                // DeviceOffLineActivity every failure re-probes. On any other screen the third
                // failure does it: count goes 1, 2, then 3, which resets it to 0, stops polling
                // and calls probeLocal.
                synchronized (mContext) {
                    count++;
                    Lg.v(TAG, "---------commandprobe----1----");
                    if (mContext instanceof DeviceOffLineActivity || mContext instanceof
                            DeviceListActivity) {
                        Lg.v(TAG, "---------commandprobe----1---(1)-");
                        if (mContext instanceof DeviceListActivity) {
                            stopProbe();
                        } else {
                            probeLocal();
                        }
                    } else {
                        Lg.v(TAG, "---------commandprobe----2----" + count);
                        if (count > 2) {
                            count = 0;
                            stopProbe();
                            probeLocal();
                        }
                    }
                }
            }
        });
    }

    /**
     * 探测局域网设备
     */
    private void probeLocal() {
        probeRestart();
    }

    /**
     * Stops any running DeviceProbeHelper probe and restarts it for the session device marked
     * OFFLINE. removeCallbacks before postDelayed means repeated calls push the offline jump back
     * to 5 seconds after the latest call instead of stacking jumps.
     */
    private void probeRestart() {
        DeviceProbeHelper.getInstance().stopProbe();
        LinkedList<DeviceItemBean> list = new LinkedList<>();
        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
                .deviceId(Session.getInstance().getDeviceBean().getUid())
                .key(Session.getInstance().getDeviceBean().getKey())
                .deviceStatus(DeviceStatus.OFFLINE).build();
        list.add(bean);

        DeviceProbeHelper.getInstance().startProbe(mContext, list, mIProbeCallBack);

        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 5000);
    }

    /**
     * Acts only on replies whose wifi_cmd is 61, matching the app_cmd 61 request. "00" resets
     * count, stores the parsed data1 status, checks its error code and tells the listener. "01" or
     * "02" count as failures, and other suc values are ignored. A missing key throws
     * JSONException, which is logged and drops the reply.
     */
    private void processDeviceStatus(JSONObject jsonObject) {
        if (jsonObject != null) {
            Lg.v(TAG, "--json=" + jsonObject.toString());
            try {
                if (jsonObject.getInt("wifi_cmd") == 61) {

                    String suc = jsonObject.getString("suc");
                    if (TextUtils.equals("00", suc)) {
                        count = 0;
                        String data1 = jsonObject.getString("data1");

                        // A null parse leaves the session status, the error check and the listener
                        // untouched.
                        if (StatusBeanHelper.strParseStatusBean(data1) != null) {
                            Session.getInstance().getDeviceBean().setStatusBean(StatusBeanHelper
                                    .strParseStatusBean(data1));

                            processLocalError(StatusBeanHelper.strParseStatusBean(data1).getError());
                            // Read into a local so a concurrent removeStatusListener cannot null
                            // the field between the check and the call.
                            StatusListener listener = mStatusListener;
                            if (listener != null) {
                                listener.onSuccess(StatusBeanHelper.strParseStatusBean(data1));
                            }
                        }
                    } else if (TextUtils.equals("01", suc) || TextUtils.equals("02", suc)) {
                        synchronized (mContext) {
                            count++;
                            Lg.v(TAG, "---------commandprobe----2----");
                            // DeviceListActivity stops polling, and DeviceOffLineActivity shows
                            // the suc code; on both, the third failure calls probeLocal. On other
                            // screens the third failure also stops polling first.
                            if (mContext instanceof DeviceOffLineActivity || mContext instanceof
                                    DeviceListActivity) {
                                if (mContext instanceof DeviceListActivity) {
                                    stopProbe();
                                }
                                if (mContext instanceof DeviceOffLineActivity) {
                                    ((DeviceOffLineActivity) mContext).setSucText(suc);
                                }

                                if (count > 2) {
                                    count = 0;
                                    probeLocal();
                                }

                                Lg.v(TAG, "---------commandprobe----2----a---" + count);


                            } else {
                                Lg.v(TAG, "---------commandprobe----2----b---" + count);
                                if (count > 2) {
                                    count = 0;
                                    stopProbe();
                                    probeLocal();
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps device error codes to fault tags: "01", "03", "06" and "07" become "e1", "e3", "e6" and
     * "e7", so "06" gives "e6". "00" and any other code do nothing. A tag opens
     * DeviceFaultDetailActivity with it as the "error" extra and finishes the current activity,
     * except when already there or on DeviceListActivity.
     */
    private void processLocalError(String localError) {
        Lg.d(TAG, "------->" + localError);

        String error = "";
        if (!TextUtils.equals("00", localError)) {
            if (TextUtils.equals("01", localError)) {
                error = "e1";
            } else if (TextUtils.equals("03", localError)) {
                error = "e3";
            } else if (TextUtils.equals("06", localError)) {
                error = "e6";
            } else if (TextUtils.equals("07", localError)) {
                error = "e7";
            }

            if (mContext instanceof DeviceFaultDetailActivity || mContext instanceof
                    DeviceListActivity || TextUtils.isEmpty(error)) {
                return;
            }

            Intent intent = new Intent(mContext, DeviceFaultDetailActivity.class);
            intent.putExtra("error", error);
            Lg.d(TAG, "----error--->" + error);
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        }
    }

    public synchronized void setStatusListener(StatusListener listener) {
        this.mStatusListener = listener;
    }

    public synchronized void removeStatusListener() {
        this.mStatusListener = null;
    }

    /**
     * Notified with the freshly parsed status after every "00" reply whose data1 parses.
     */
    public interface StatusListener {
        void onSuccess(StatusBean statusBean);
    }

    /**
     * Loop run on its own thread by startProbe; the volatile flag lets stopRunnable, called from
     * another thread, end it at the next check.
     */
    private class ProbeRunnable implements Runnable {
        private volatile boolean isStopRunnable = false;

        @Override
        public void run() {
            while (!isStopRunnable) {
                getDeviceStatus();
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps running until the flag is set.
                    e.printStackTrace();
                }
            }
        }

        public void stopRunnable() {
            isStopRunnable = true;
        }
    }
}
