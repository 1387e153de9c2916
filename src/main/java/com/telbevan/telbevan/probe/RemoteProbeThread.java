/*
 * Polls a cloud service for the server each device is reachable through, then asks each device's
 * server whether it is online. It updates the beans in the shared list and passes the whole list
 * to IProbeCallBack on changes. Each round posts the non-empty device ids, maps the reply's
 * parallel id and server-ip arrays onto the beans, and checks each bean, then sleeps
 * REMOTE_PROBE_TIME. Devices go offline only after repeated failures: three query failures in a
 * row for the whole list, or OFFLINE_COUNT per device.
 */
package com.telbevan.telbevan.probe;

import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.common.BaseThread;
import com.telbevan.telbevan.common.Constant;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.request.ParamsHelper;
import com.telbevan.telbevan.request.http.HttpRequestHelper;
import com.telbevan.telbevan.request.http.ResponseCallback;
import com.telbevan.telbevan.utils.Lg;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteProbeThread extends BaseThread {

    private static final String TAG = "RemoteProbe";

    private LinkedList<DeviceItemBean> mList;
    /**
     * Holds the ids sent in the latest query. The list is cleared and refilled each round.
     */
    private  LinkedList<String> deviceIds;
    private  IProbeCallBack iProbeCallBack;
    /**
     * Counts failed cloud queries in a row. Any reply and every third failure reset it.
     */
    private  int allcount;
    /**
     * Counts failed online checks in a row per device id. A '00' or '02' answer resets it to 0.
     */
    private HashMap<String, Integer> count = new HashMap<>();


    public RemoteProbeThread(LinkedList<DeviceItemBean> list,IProbeCallBack iProbeCallBack) {
        this.mList = list;
        this.iProbeCallBack=iProbeCallBack;
    }

    
    @Override
    public void runToDo() throws InterruptedException {
        // The list is checked only at the top of each round, so emptying it lets the current round
        // finish before the loop ends.
        while (mList != null && mList.size() != 0) {
            if (deviceIds == null) {
                deviceIds = new LinkedList<>();
            } else {
                deviceIds.clear();
            }
            for (int i = 0; i < mList.size(); i++) {
                if (!TextUtils.isEmpty(mList.get(i).getDeviceId())) {
                    deviceIds.add(mList.get(i).getDeviceId());
                }
            }
            String params = new MyJSONObject(ParamsHelper.getRemoteServerIp(deviceIds)).toString();
            HttpRequestHelper.sendHttpRequest("http://query.devicecloud.example:6001", params,  new ResponseCallback() {
                @Override
                public void receiveSuccess(JSONObject jsonObject) {
                    // A reply of any shape ends a run of query failures, even if it cannot be
                    // parsed below.
                    allcount = 0;
                    HashMap<String, String> map = new HashMap<>();
                    try {
                        JSONArray array = jsonObject.getJSONArray("serverip");
                        JSONArray array_list = jsonObject.getJSONArray("list");
                        if (array != null) {
                            Lg.v(TAG, "-------serverip------>" + array.toString());
                        }
                        for (int i = 0; i < array.length(); i++) {
                            // serverip[i] is the server of device list[i]. A JSONException from a
                            // missing key or a list shorter than serverip arises before any bean
                            // is touched, so every device keeps its state.
                            map.put(array_list.getString(i), array.getString(i));
                        }
                        for (int i = 0; i < mList.size(); i++) {
                            // Devices absent from the reply lose their server address, which makes
                            // checkIsRemoteOnline drop their remote-online flag without counting
                            // failures.
                            if (TextUtils.isEmpty(map.get(mList.get(i).getDeviceId()))) {
                                mList.get(i).setServerIp(null);
                            } else {
                                mList.get(i).setServerIp(getHttpUrl(map.get(mList.get(i).getDeviceId())));
                            }
                            checkIsRemoteOnline(mList.get(i));
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void receiveFailed(String errorMsg) {
                    allcount++;
                    if (allcount >= 3) {
                        allcount = 0;
                        // Under the list lock, every device not in ERROR_PASSWORD goes back to its
                        // local-only state, and the list is reported.
                        synchronized (mList) {
                            for (int i = 0; i < mList.size(); i++) {
                                if (DeviceStatus.ERROR_PASSWORD != mList.get(i).getDeviceStatus()) {
                                    mList.get(i).setServerIp(null);
                                    mList.get(i).setRemoteOnline(false);
                                    mList.get(i).setOnline(mList.get(i).isLocalOnline());
                                    mList.get(i).setDeviceStatus(getDeviceStatus(mList.get(i).isOnline()));
                                }
                            }
                            if (iProbeCallBack != null) {
                                iProbeCallBack.onCallBack(mList);
                            }
                        }
                    }
                }
            });
            sleep(Constant.REMOTE_PROBE_TIME);
        }
    }

    /**
     * New devices are never checked. A device with a server address is asked by that server, using
     * its id and key, whether it is online. One without an address goes back to its local state at
     * once if it was remote online.
     */
    private void checkIsRemoteOnline(final DeviceItemBean mBean) {
        if (mBean.getDeviceStatus() != DeviceStatus.NEW_DEVICE) {
            if (mBean != null && !TextUtils.isEmpty(mBean.getServerIp())) {
                String params = ParamsHelper.getRemoteIsOnline(mBean.getDeviceId(), mBean.getKey());
                HttpRequestHelper.sendHttpRequest(mBean.getServerIp(), params,  new ResponseCallback() {
                    @Override
                    public void receiveSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                String suc = jsonObject.getString("suc");
                                // A '00' answer clears the failure count. Only on a change from
                                // remote offline does the bean turn ONLINE, take data1, and get
                                // reported.
                                if (TextUtils.equals(suc, "00")) {
                                    count.put(mBean.getDeviceId(), 0);
                                    if (!mBean.isRemoteOnline()) {
                                        mBean.setRemoteOnline(true);
                                        mBean.setOnline(true);
                                        mBean.setDeviceStatus(DeviceStatus.ONLINE);
                                        mBean.setData(jsonObject.getString("data1"));
                                        if (iProbeCallBack != null) {
                                            synchronized (mList) {
                                                iProbeCallBack.onCallBack(mList);
                                            }
                                        }
                                    }
                                } else if (TextUtils.equals(suc, "02")) {
                                    count.put(mBean.getDeviceId(), 0);
                                    if (mBean.isRemoteOnline()) {
                                        mBean.setRemoteOnline(false);
                                        mBean.setOnline(mBean.isLocalOnline());
                                        mBean.setDeviceStatus(DeviceStatus.ERROR_PASSWORD);
                                        if (iProbeCallBack != null) {
                                            synchronized (mList) {
                                                iProbeCallBack.onCallBack(mList);
                                            }
                                        }
                                    }
                                } else {
                                    // Any other code counts as a failure, and only the
                                    // OFFLINE_COUNT-th in a row takes a remote-online device
                                    // offline.
                                    if (countFailure(mBean.getDeviceId())) {
                                        if (mBean.isRemoteOnline()) {
                                            mBean.setRemoteOnline(false);
                                            mBean.setOnline(mBean.isLocalOnline());
                                            mBean.setDeviceStatus(getDeviceStatus(mBean.isOnline()));
                                            if (iProbeCallBack != null) {
                                                synchronized (mList) {
                                                    iProbeCallBack.onCallBack(mList);
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }

                    @Override
                    public void receiveFailed(String errorMsg) {
                        // A failed request counts the same way, but at the threshold the status
                        // becomes OFFLINE even when the device is still locally online, unless it
                        // is ERROR_PASSWORD.
                        if (countFailure(mBean.getDeviceId())) {
                            if (mBean.isRemoteOnline()) {
                                mBean.setRemoteOnline(false);
                                mBean.setOnline(mBean.isLocalOnline());
                                if (DeviceStatus.ERROR_PASSWORD != mBean.getDeviceStatus()) {
                                    mBean.setDeviceStatus(DeviceStatus.OFFLINE);
                                }
                                if (iProbeCallBack != null) {
                                    synchronized (mList) {
                                        iProbeCallBack.onCallBack(mList);
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // Without a server address, no failures are counted: a remote-online device drops
                // to its local state at once, keeping ERROR_PASSWORD if set.
                if (mBean.isRemoteOnline()) {
                    mBean.setRemoteOnline(false);
                    mBean.setOnline(mBean.isLocalOnline());
                    if (DeviceStatus.ERROR_PASSWORD != mBean.getDeviceStatus()) {
                        mBean.setDeviceStatus(getDeviceStatus(mBean.isOnline()));
                    }
                    if (iProbeCallBack != null) {
                        synchronized (mList) {
                            iProbeCallBack.onCallBack(mList);
                        }
                    }
                }
            }
        }
    }

    /** One more failed cloud query for the heater; true when that makes OFFLINE_COUNT, which starts its count again. */
    private boolean countFailure(String deviceId) {
        // A device with no entry starts at 1, so one failure trips the threshold only when
        // OFFLINE_COUNT is 1 or less.
        int failures = count.containsKey(deviceId) ? count.get(deviceId) + 1 : 1;
        count.put(deviceId, failures >= Constant.OFFLINE_COUNT ? 0 : failures);
        return failures >= Constant.OFFLINE_COUNT;
    }

    private DeviceStatus getDeviceStatus(boolean online){
        return online?DeviceStatus.ONLINE:DeviceStatus.OFFLINE;
    }

    private String getHttpUrl(String ip) {
        // The result has no path and is used directly as the request URL in checkIsRemoteOnline.
        return "http://" + ip + ":" + Constant.REMOTE_COMMUNICATION_PORT;
    }
}
