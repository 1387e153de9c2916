/*
 * Keeps a caller-owned device list in step with probe results. startProbe stores the list and
 * callback, starts the local probe through ProbeHelper with mListener, and starts a
 * RemoteProbeThread on the same list and callback. mListener merges each reported device by device
 * ID, updates online flags and status, and drops unconfirmed entries that go stale. It calls back
 * with the whole list when something changed. A ProbeException marks the confirmed devices as
 * locally offline. All listener edits lock on the list object itself.
 */
package com.telbevan.telbevan.helper;

import android.content.Context;
import android.text.TextUtils;

import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.bean.DeviceStatus;
import com.telbevan.telbevan.expetion.ProbeException;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.probe.IProbe;
import com.telbevan.telbevan.probe.ProbeHelper;
import com.telbevan.telbevan.probe.ProbeListener;
import com.telbevan.telbevan.probe.RemoteProbeThread;
import com.telbevan.telbevan.utils.Lg;

import java.util.LinkedList;

public class DeviceProbeHelper implements IProbe {
    private static final String TAG = "LocalProbe";
    private static volatile DeviceProbeHelper mDeviceProbe;
    private LinkedList<DeviceItemBean> mList;
    private IProbeCallBack mIProbeCallBack;
    private RemoteProbeThread mProbeThread;
    private ProbeListener mListener = new ProbeListener() {
        @Override
        public void onSuccess(DeviceItemBean bean) {
            boolean isNewDevice = true;
            boolean isDeviceChanged = false;
            String did = bean.getDeviceId();
            String pwd = bean.getKey();
            // Every entry is visited, not only the match, so the staleness check below runs over
            // the whole list on each report.
            synchronized (mList) {
                for (int i = 0; i < mList.size(); i++) {
                    DeviceItemBean mBean = mList.get(i);

                    Lg.i(TAG, "---device--->" + mBean.toString());

                    if (TextUtils.equals(did, mBean.getDeviceId())) {
                        isNewDevice = false;
                        mBean.setLastProbeTime(System.currentTimeMillis());
                        mBean.setData(bean.getData());
                        mBean.setMcuVersion(bean.getMcuVersion());
                        mBean.setMcutypeName(bean.getMcutypeName());
                        mBean.setIp(bean.getIp());
                        mBean.setVersion(bean.getVersion());

                        if (TextUtils.equals(pwd, mBean.getKey())) {
                            if (mBean.getDeviceStatus() != DeviceStatus.NEW_DEVICE) {
                                mBean.setDeviceStatus(DeviceStatus.ONLINE);
                            }
                            mBean.setLocalOnline(true);
                            mBean.setOnline(true);
                        } else {
                            mBean.setLocalOnline(false);
                            mBean.setOnline(mBean.isRemoteOnline());
                            if (DeviceStatus.NEW_DEVICE != mBean.getDeviceStatus()) {
                                mBean.setDeviceStatus(DeviceStatus.ERROR_PASSWORD);
                            }
                        }
                    }
                    // An entry silent for more than 6 seconds loses local online. NEW_DEVICE
                    // entries are removed and ERROR_PASSWORD keeps its status. The rest become
                    // ONLINE or OFFLINE from the remote flag.
                    if (System.currentTimeMillis() - mBean.getLastProbeTime() > 6 * 1000) {
                        mBean.setLocalOnline(false);
                        mBean.setOnline(mBean.isRemoteOnline());
                        if (DeviceStatus.ERROR_PASSWORD != mBean.getDeviceStatus() && DeviceStatus.NEW_DEVICE != mBean.getDeviceStatus()) {
                            mBean.setDeviceStatus(getDeviceStatus(mBean.isOnline()));
                        } else if (DeviceStatus.NEW_DEVICE == mBean.getDeviceStatus()) {
                            mList.remove(i);
                            // Stepping back after the removal makes the loop visit the element
                            // that moved into slot i.
                            i--;
                        }
                    }
                    // Once any entry differs from the reported bean under its equals, the flag
                    // stays true for the rest of the loop.
                    if (!isDeviceChanged) {
                        if (!bean.equals(mBean)) {
                            isDeviceChanged = true;
                        } else {
                            isDeviceChanged = false;
                        }
                    }
                }
                // An unknown ID is appended as NEW_DEVICE and offline, stamped with the current
                // time so the 6 second rule starts from here.
                if (isNewDevice) {
                    bean.setDeviceStatus(DeviceStatus.NEW_DEVICE);
                    bean.setLastProbeTime(System.currentTimeMillis());
                    bean.setLocalOnline(false);
                    bean.setOnline(false);
                    Lg.v(TAG, "---new device--->" + bean.toString());
                    mList.add(bean);
                    isDeviceChanged = true;
                }
                if (isDeviceChanged && mIProbeCallBack != null) {
                    mIProbeCallBack.onCallBack(mList);
                }
            }
        }

        @Override
        public void onFailed(Exception e) {
            // Other exception types are ignored and leave both the list and the callback
            // untouched.
            if (e instanceof ProbeException) {
                Lg.w(TAG, e.getLocalizedMessage());
                synchronized (mList) {
                    for (int i = 0; i < mList.size(); i++) {
                        // ERROR_PASSWORD entries are left as they are and NEW_DEVICE entries are
                        // dropped. The rest lose their IP and local online state, and their status
                        // follows the remote flag.
                        if (DeviceStatus.ERROR_PASSWORD != mList.get(i).getDeviceStatus()) {
                            if (DeviceStatus.NEW_DEVICE == mList.get(i).getDeviceStatus()) {
                                mList.remove(i);
                                i--;
                            } else {
                                mList.get(i).setLocalOnline(false);
                                mList.get(i).setIp(null);
                                mList.get(i).setOnline(mList.get(i).isRemoteOnline());
                                mList.get(i).setDeviceStatus(getDeviceStatus(mList.get(i).isOnline()));
                            }
                        }
                    }
                    // Unlike onSuccess, this calls back on every timeout, even when nothing in the
                    // list changed.
                    if (mIProbeCallBack != null) {
                        mIProbeCallBack.onCallBack(mList);
                    }
                }
            }
        }
    };

    @Override
    public void startProbe(Context context, LinkedList<DeviceItemBean> list, IProbeCallBack callBack) {
        // A null list returns before anything is stored or started.
        if (list == null) return;
        mList = list;
        mIProbeCallBack = callBack;
        ProbeHelper.mInstance.startProbe(context, mListener);

        // A new remote thread is created only when none is alive, so a repeat start keeps the
        // first thread and the list it was given.
        if (mProbeThread == null || !mProbeThread.isAlive()) {
            mProbeThread = new RemoteProbeThread(mList, callBack);
        }
        if (mProbeThread != null && !mProbeThread.isAlive()) {
            mProbeThread.start();
        }

    }

    @Override
    public void stopProbe() {
        ProbeHelper.mInstance.stopProbe();
        if (mProbeThread != null && mProbeThread.isAlive()) {
            mProbeThread.stopThread();
            // Clearing the field makes the next startProbe build a fresh thread.
            mProbeThread = null;
        }
    }

    private DeviceStatus getDeviceStatus(boolean isOnline) {
        return isOnline ? DeviceStatus.ONLINE : DeviceStatus.OFFLINE;
    }

    private DeviceProbeHelper() {

    }

    /**
     * Double-checked locking over a volatile field gives one instance per process.
     */
    public static DeviceProbeHelper getInstance() {
        if (mDeviceProbe == null) {
            synchronized (DeviceProbeHelper.class) {
                if (mDeviceProbe == null) {
                    mDeviceProbe = new DeviceProbeHelper();
                }
            }
        }
        return mDeviceProbe;
    }
}
