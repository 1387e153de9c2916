/*
 * Handles firmware updates for a device reached through its server over HTTP. updateDeviceVersion
 * asks the server for version data and says whether an update is needed. sendUpdateCpmmand sends
 * the update command; once it is accepted, after 5 seconds it starts a local probe and a
 * two-minute timer that polls the server about every 5 seconds. The first of the two to see the
 * target version cancels the timer, stops the probe and reports onFinish(true); if the timer runs
 * out, onTimeOut is reported. The device, context, target version and listener are held in the
 * singleton's fields, so only one update is tracked at a time and a new call replaces them.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.UpdateChangeListener;
import com.telbevan.telbevan.listener.UpdateVersionListener;
import com.telbevan.telbevan.probe.ProbeHelper;
import com.telbevan.telbevan.probe.ProbeListener;
import com.telbevan.telbevan.request.ParamsHelper;
import com.telbevan.telbevan.request.http.HttpRequestHelper;
import com.telbevan.telbevan.request.http.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public enum UpdateHelper {

    mInstance;

    /**
     * Set by sendUpdateCpmmand and read by the runnable, the probe listener and the timer, so they
     * must be set before mRunnable runs.
     */
    private String mNewVersion;
    private UpdateChangeListener mChangeListener;
    private DeviceItemBean mDeviceItemBean;
    private Context mContext;
    /**
     * Handler() binds to the Looper of whichever thread first loads UpdateHelper, so that thread
     * needs a Looper or construction fails.
     */
    private static Handler mHandler = new Handler();
    /**
     * Starts the local probe and the polling timer together. Both feed the same completion check.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            ProbeHelper.mInstance.startProbe(mContext, mListener);
            mCountDownTimer.start();
        }
    };
    private ProbeListener mListener = new ProbeListener() {
        @Override
        public void onSuccess(DeviceItemBean deviceItemBean) {
            // Completion means a probed device with the same deviceId now reports exactly the
            // target version string.
            if (TextUtils.equals(mDeviceItemBean.getDeviceId(), deviceItemBean.getDeviceId())
                    && TextUtils.equals(mNewVersion, deviceItemBean.getVersion())){
                mCountDownTimer.cancel();
                ProbeHelper.mInstance.stopProbe();
                if (mChangeListener!=null){
                    mChangeListener.onFinish(true);
                }
            }
        }

        // Probe errors are ignored; the timer alone limits how long the wait lasts.
        @Override
        public void onFailed(Exception e) {

        }
    };
    /**
     * Runs for 120000 ms and ticks about every 5000 ms, so the server is asked for the version
     * about every 5 seconds for up to two minutes.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(120000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String param = ParamsHelper.getUpdateVersionInfo(mDeviceItemBean.getDeviceId());
            HttpRequestHelper.sendHttpRequest(mDeviceItemBean.getServerIp(), param, new ResponseCallback() {
                @Override
                public void receiveSuccess(JSONObject response) {
                    try {
                        int suc = response.getInt("suc");
                        String newVersion = response.getString("ver");
                        // Success needs suc equal to 0 and a "ver" equal to the target version;
                        // any other reply simply waits for the next tick.
                        if (suc==0 && TextUtils.equals(mNewVersion, newVersion)){
                            mCountDownTimer.cancel();
                            ProbeHelper.mInstance.stopProbe();
                            if (mChangeListener!=null){
                                mChangeListener.onFinish(true);
                            }
                        }
                    } catch (JSONException e) {

                    }
                }

                @Override
                public void receiveFailed(String msg) {

                }
            });
        }

        @Override
        public void onFinish() {
            ProbeHelper.mInstance.stopProbe();
            if (mChangeListener!=null){
                mChangeListener.onTimeOut();
            }
        }
    };

    /**
     * 更新硬件的时候的监听
     * @param deviceItemBean 当前设备
     * @param listener 更新版本的监听
     */
    public void updateDeviceVersion(DeviceItemBean deviceItemBean, final UpdateVersionListener listener){
        // A missing device, empty id or serverIp, or a device that is not remotely online returns
        // with no listener call at all.
        if (deviceItemBean==null || TextUtils.isEmpty(deviceItemBean.getDeviceId())
                || TextUtils.isEmpty(deviceItemBean.getServerIp())
                || !deviceItemBean.isRemoteOnline()){
            return;
        }
        String param = ParamsHelper.getUpdateVersionInfo(deviceItemBean.getDeviceId());
        HttpRequestHelper.sendHttpRequest(deviceItemBean.getServerIp(), param, new ResponseCallback() {
            @Override
            public void receiveSuccess(JSONObject response) {
                try {
                    int suc = response.getInt("suc");
                    String ver = response.getString("ver");
                    String newHw = response.getString("hw");
                    if (listener!=null){
                        // onNeedUpdate fires only when suc is 0 and "hw" is numerically newer than
                        // "ver". For example, hw "1.2.10" against ver "1.2.9" needs an update. Any
                        // other suc, or equal versions, gives onNotRequired; missing keys give
                        // onFailed.
                        if (suc==0 && isNewer(newHw, ver)){
                            listener.onNeedUpdate(ver, newHw);
                        }else {
                            listener.onNotRequired();
                        }
                    }
                } catch (JSONException e) {
                    if (listener!=null){
                        listener.onFailed(e);
                    }
                }
            }

            @Override
            public void receiveFailed(String msg) {
                if (listener!=null){
                    listener.onFailed(new Exception("Get infomation from server failed"));
                }
            }
        });
    }


    /**
     * 发送更新命令到设备的时候的监听
     * @param deviceItemBean 更新所用的设备
     * @param updateChangeListener 更新状态的监听
     */
    public void sendUpdateCpmmand(Context context, String newVersion, DeviceItemBean deviceItemBean, final UpdateChangeListener updateChangeListener){
        if (deviceItemBean==null || TextUtils.isEmpty(deviceItemBean.getDeviceId())
                || TextUtils.isEmpty(deviceItemBean.getServerIp())
                || !deviceItemBean.isRemoteOnline()){
            return;
        }
        // State is stored before the request so the callbacks below and the later probe and timer
        // can read it.
        mDeviceItemBean = deviceItemBean;
        mContext = context;
        mNewVersion = newVersion;
        mChangeListener = updateChangeListener;
        String param = ParamsHelper.sendUpdateCommand(deviceItemBean.getDeviceId());
        HttpRequestHelper.sendHttpRequest(deviceItemBean.getServerIp(), param, new ResponseCallback() {
            @Override
            public void receiveSuccess(JSONObject response) {
                try {
                    int type = response.getInt("wifi_cmd");
                    int suc = response.getInt("suc");
                    // The command counts as accepted only when wifi_cmd is 1 and suc is 0; then
                    // onStart is reported and the probe and timer begin 5000 ms later.
                    if (1==type && suc==0){
                        mChangeListener.onStart();
                        mHandler.postDelayed(mRunnable, 5000);
                    }else {
                        mChangeListener.onFinish(false);
                    }
                } catch (JSONException e) {
                    mChangeListener.onFinish(false);
                }
            }

            @Override
            public void receiveFailed(String msg) {
                if (mChangeListener!=null){
                    mChangeListener.onFinish(false);
                }
            }
        });
    }





    /**
     * Compares dot-separated parts one by one as integers, treating missing or non-numeric parts
     * as 0. For example, "2.0" against "1.9.9" stops at 2 > 1 and returns true, while "1.0"
     * against "1" is equal everywhere and returns false.
     */
    private boolean isNewer(String newVersion, String version){
        String[] news = newVersion.split("\\.");
        String[] olds = version.split("\\.");
        for (int i = 0; i < Math.max(news.length, olds.length); i++){
            int n = i < news.length ? str2Int(news[i]) : 0;
            int o = i < olds.length ? str2Int(olds[i]) : 0;
            if (n != o){
                return n > o;
            }
        }
        return false;
    }

    /**
     * Any part that will not parse as an int, such as "beta" or an empty string, counts as 0.
     */
    private int str2Int(String str){
        try {
            return Integer.parseInt(str);
        }catch (NumberFormatException ignore){
            return 0;
        }
    }
}
