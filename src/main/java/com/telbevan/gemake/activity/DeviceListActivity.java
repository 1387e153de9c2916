/*
 * Lists the saved devices, keeps the list refreshed from a local-network probe while the screen is
 * visible, and lets the user open, bind a password to, rename, delete or change the password of a
 * device. mList is loaded from DeviceManager and mirrored into mProbeList by syncProbeList, and
 * that probe list goes to DeviceProbeHelper in onResume; probe results replace mList's contents on
 * the UI thread. A tap or long press records currentIndex, which the dialog listeners then read. A
 * password change sends a request whose reply comes back through processPwd into mLeakHandler, and
 * mList serves as the lock between the probe callback and these handlers.
 */
package com.telbevan.gemake.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.adpter.DeviceListAdapter;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.bean.DeviceStatus;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CommandProbeHelper;
import com.telbevan.gemake.common.Constant;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.common.ParamsHelper;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.sqlite.DeviceManager;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.utils.ToastUtils;
import com.telbevan.gemake.view.ChangePasswordDialog;
import com.telbevan.gemake.view.DeviceDeleteDialog;
import com.telbevan.gemake.view.EditDialog;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.DeviceProbeHelper;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.IProbeCallBack;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListActivity extends BaseHorizontalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "DeviceListActivity";
    private ListView lv_device;
    private TextView tv_add_device;
    /**
     * The same list object is passed to the adapter, so in-place edits show after
     * notifyDataSetChanged; processData replaces it with a new object and a new adapter.
     */
    private List<DeviceBean> mList;
    private DeviceListAdapter mDeviceListAdapter;
    private EditDialog mEditDialog;

    /**
     * Row position of the last tap or long press, -1 until then; the rename, delete, bind and
     * change-password listeners all act on this row.
     */
    private int currentIndex = -1;
    /**
     * Copied from currentIndex when the change-password dialog opens, so the success handler
     * updates that row even if currentIndex moves before the reply arrives.
     */
    private int changeIndex = -1;
    private EditDialog mEditPwdDialog;
    private DeviceDeleteDialog mDeviceDeleteDialog;
    private ChangePasswordDialog mChangePasswordDialog;


    //设备局域网扫描回调
    private LinkedList<DeviceItemBean> mProbeList;
    /**
     * Converts each probed DeviceItemBean into a DeviceBean and keeps the original attached so
     * syncProbeList can reuse it; a null list leaves the current rows untouched, while an empty
     * list clears them.
     */
    private IProbeCallBack mIProbeCallBack = new IProbeCallBack() {
        @Override
        public void onCallBack(List<DeviceItemBean> list) {
            if (list != null) {
                synchronized (mList) {
                    // The replacement list is built off the UI thread and only the clear-and-add
                    // swap is posted, so the adapter never sees a half-filled list.
                    final List<DeviceBean> beans = new ArrayList<>();
                    for (DeviceItemBean bean : list) {
                        DeviceBean mBean = new DeviceBean().parserDeviceBean(bean);
                        mBean.setName(getDeviceName(bean));
                        mBean.setDeviceItemBean(bean);
                        Lg.i("LocalProbe", mBean.toString());
                        beans.add(mBean);
                    }
                    DeviceListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mList.clear();
                            mList.addAll(beans);
                            mDeviceListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };
    /**
     * Message codes handled by mLeakHandler; processPwd and the request failure callback send the
     * two password codes.
     */
    private static final int IS_ONLINE = 1;
    private static final int CHANGE_PASSWORD_SUCCESS = 2;
    private static final int CHANGE_PASSWORD_FAILED = 3;
    /**
     * Holds the submitted new password from the request until CHANGE_PASSWORD_SUCCESS writes it to
     * the row.
     */
    private String newPassword;
    private LeakHandler mLeakHandler = new LeakHandler(this) {

        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case IS_ONLINE:
                    mDeviceListAdapter.notifyDataSetChanged();
                    break;
                case CHANGE_PASSWORD_SUCCESS:
                    //保存在本地
                    dismissChangPasswordDialog();
                    synchronized (mList) {
                        // The key is set on both beans because syncProbeList reuses the attached
                        // DeviceItemBean, so updating only the DeviceBean would leave the probe
                        // list with the old key.
                        mList.get(changeIndex).setKey(newPassword);
                        mList.get(changeIndex).getDeviceItemBean().setKey(newPassword);
                        syncProbeList();
                        DeviceManager.updateDevice(DeviceListActivity.this, mList.get(changeIndex));
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                    // The socket opened in onChangePwd is released after both success and failure.
                    RequestHelper.getInstance().releaseSocket();
                    break;
                case CHANGE_PASSWORD_FAILED:
                    RequestHelper.getInstance().releaseSocket();
                    break;
            }
        }
    };

    /**
     * Returning true in every case consumes the long press, so the row does not also get
     * onItemClick; unbound rows get no dialog.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
            currentIndex = position;
            synchronized (mList) {
                if (mList.get(position).getDeviceStatus() == DeviceStatus.NEW_DEVICE) {//未绑定密码不处理
                    return true;
                }
            }
            showDeleteDialog();
            return true;
        }
    };

    @Override
    protected int setLayoutID() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void findViews() {
        lv_device = (ListView) findViewById(R.id.lv_device);
        tv_add_device = $(R.id.tv_add_device);
    }

    @Override
    protected void setListeners() {
        tv_add_device.setOnClickListener(this);
        lv_device.setOnItemClickListener(this);
        lv_device.setOnItemLongClickListener(mOnItemLongClickListener);
        setOnTouchListener(this, findViewById(R.id.root));
    }

    @Override
    protected void initData() {
        setCanSlide(false);
         processData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommandProbeHelper.getInstance(this).setContext(this);
       CountDownTimerHelper.getInstance().setContext(this);
        CommandProbeHelper.getInstance(this).removeStatusListener();
        CommandProbeHelper.getInstance(this).stopProbe();
        RequestHelper.getInstance().releaseSocket();
        DeviceProbeHelper.getInstance().startProbe(this, mProbeList, mIProbeCallBack);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceProbeHelper.getInstance().stopProbe();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processData();
    }

    /**
     * Discards in-memory statuses and attached probe beans by querying storage again, rebuilds the
     * probe list from the result, and binds a new adapter to it.
     */
    private void processData() {
        mList = DeviceManager.queryDevice(this);
        syncProbeList();
        mDeviceListAdapter = new DeviceListAdapter(this, mList);
        lv_device.setAdapter(mDeviceListAdapter);
    }

    /**
     * Keeps one LinkedList instance once created and only clears and refills it, so the reference
     * handed to DeviceProbeHelper.startProbe holds the rebuilt contents. Rows with no attached
     * DeviceItemBean get a minimal one holding only the uid and key.
     */
    private void syncProbeList() {
        if (mProbeList == null) {
            mProbeList = new LinkedList<>();
        } else {
            mProbeList.clear();
        }
        synchronized (mList) {
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                if (mList.get(i).getDeviceItemBean() != null) {
                    mProbeList.add(mList.get(i).getDeviceItemBean());
                } else {
                    DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().deviceId(mList.get(i).getUid()).key(mList.get(i).getKey()).build();
                    mProbeList.add(bean);
                }
            }
        }
    }


    /**
     * Starts from the probe's mcutype name and switches to the stored name of the record with the
     * same device id when the two differ, so a user rename survives each probe refresh; for
     * example probe "X" with stored "Kitchen" gives "Kitchen". Storage is queried once per probed
     * device, and a null bean gives an empty string.
     */
    private String getDeviceName(DeviceItemBean bean) {
        Lg.v(TAG, "----name----1--");
        if (bean != null) {
            String name = bean.getMcutypeName();
            List<DeviceBean> list = DeviceManager.queryDevice(this);
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(bean.getDeviceId(), list.get(i).getUid())) {
                    if (!TextUtils.equals(bean.getMcutypeName(), list.get(i).getName())) {
                        name = list.get(i).getName();
                    }
                    break;
                }
            }
            Lg.v(TAG, "----name----2--" + name);
            return name;
        }
        return "";
    }


    //删除逻辑部分
    private void showDeleteDialog() {
        // Each dialog is created once and reused; the isShowing check keeps repeated long presses
        // from showing it twice.
        if (mDeviceDeleteDialog == null) {
            mDeviceDeleteDialog = new DeviceDeleteDialog(this);
            mDeviceDeleteDialog.setDeviceListener(mDeviceListener);
        }
        if (!mDeviceDeleteDialog.isShowing()) {
            mDeviceDeleteDialog.show();
        }
    }

    private void showChangePasswordDialog() {
        if (mChangePasswordDialog == null) {
            mChangePasswordDialog = new ChangePasswordDialog(this);
            mChangePasswordDialog.setOnSureListener(mChangePasswordListener);
        }
        // A dialog is not shown while the activity is finishing, since Android rejects windows
        // attached to a finishing activity.
        if (!mChangePasswordDialog.isShowing() && !isFinishing()) {
            mChangePasswordDialog.show();
        }
    }

    private void dismissChangPasswordDialog() {
        if (mChangePasswordDialog != null && mChangePasswordDialog.isShowing()) {
            mChangePasswordDialog.dismiss();
        }
    }

    /**
     * Acts only on replies whose wifi_cmd is 19: a result of 0 means success and any other value
     * means failure. Other commands are ignored, and a reply missing either key throws
     * JSONException, which is only printed, so no message is sent.
     */
    private void processPwd(JSONObject jsonObject) {
        if (jsonObject != null) {
            Lg.v(TAG, "---------修改密码-------" + jsonObject.toString());
            try {
                int wifi_cmd = jsonObject.getInt("wifi_cmd");
                int result;
                if (wifi_cmd == 19) {//wifi返回状态
                    result = jsonObject.getInt("result");
                    if (result == 0) {
                        mLeakHandler.sendEmptyMessage(CHANGE_PASSWORD_SUCCESS);
                    } else {
                        mLeakHandler.sendEmptyMessage(CHANGE_PASSWORD_FAILED);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private DeviceDeleteDialog.DeviceListener mDeviceListener = new DeviceDeleteDialog.DeviceListener() {

        @Override
        public void onChangName() {
            showEditNameDialog();
        }

        @Override
        public void onDeleteDevice() {
            synchronized (mList) {
                // The record is removed from storage and memory, and then the probe list is
                // rebuilt so the deleted device is no longer probed.
                DeviceManager.deleteDevice(DeviceListActivity.this, mList.get(currentIndex).getUid());
                mList.remove(currentIndex);
                syncProbeList();
                DeviceListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDeviceListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onChangePwd() {
            synchronized (mList) {
                if (mList.get(currentIndex).getDeviceStatus() == DeviceStatus.OFFLINE) {
                    DeviceListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastShortOnce(getApplicationContext(), R.string.device_is_not_online);
                        }
                    });
                } else if (mList.get(currentIndex).getDeviceStatus() == DeviceStatus.ERROR_PASSWORD) {
                    DeviceListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastShortOnce(getApplicationContext(), R.string.device_error_password);
                        }
                    });
                } else {
                    String ip = mList.get(currentIndex).getIp();
                    if (!TextUtils.isEmpty(ip)) {
                        RequestHelper.getInstance().createSocket(ip);
                    }
                    if (!TextUtils.isEmpty(mList.get(currentIndex).getServerIp())) {
                        // Constant.SERVER_URL is a shared static, so this changes the server used
                        // by later requests as well.
                        Constant.SERVER_URL = mList.get(currentIndex).getServerIp();
                    }
                    changeIndex = currentIndex;
                    showChangePasswordDialog();
                }
            }
        }
    };

    //修改密码监听
    private ChangePasswordDialog.onSureListener mChangePasswordListener = new ChangePasswordDialog.onSureListener() {
        @Override
        public void sure(String oldPwd, String newPwd, String surePwd) {
            // Checks run in order: all three fields non-empty, each exactly 6 characters, old
            // password equal to the row's stored key, new equal to confirmation. For example,
            // stored "123456", old "123456", new and confirm "654321" passes and sends the
            // request; a confirm of "654320" gets the not-equal toast.
            if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(surePwd)) {
                if (oldPwd.length() == 6 && newPwd.length() == 6 && surePwd.length() == 6) {
                    if (!TextUtils.equals(mList.get(changeIndex).getKey(), oldPwd)) {
                        ToastUtils.showToastShortOnce(getApplicationContext(), R.string.toast_pwd_error);
                    } else if (!TextUtils.equals(newPwd, surePwd)) {
                        ToastUtils.showToastShortOnce(getApplicationContext(), R.string.toast_pwd_not_equal);
                    } else {
                        newPassword = newPwd;
                        LinkedHashMap<String, Object> params = ParamsHelper.changePwd(mList.get(changeIndex).getUid(),
                                oldPwd, newPwd);
                        String param = new MyJSONObject(params).toString();
                        // The request bean carries only the row's ip and server ip; the dialog
                        // stays open until the success message dismisses it.
                        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder().ip(mList.get(changeIndex).getIp()).
                                serverIp(mList.get(changeIndex).getServerIp()).build();
                        RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
                            @Override
                            public void onSuccess(int flag, JSONObject data) {
                                processPwd(data);
                            }

                            @Override
                            public void onFailed(Exception e) {
                                mLeakHandler.sendEmptyMessage(CHANGE_PASSWORD_FAILED);
                            }
                        });
                    }
                } else {
                    ToastUtils.showToastShortOnce(getApplicationContext(), R.string.toast_pwd_not_length);
                }
            } else {
                ToastUtils.showToastShortOnce(getApplicationContext(), R.string.toast_pwd_not_null);
            }
        }
    };


    private void showEditNameDialog() {
        if (mEditDialog == null) {
            mEditDialog = new EditDialog(this, getString(R.string.change_name));
            mEditDialog.setOnSureListener(mOnSureListener);
        }
        if (!mEditDialog.isShowing()) {
            mEditDialog.show();
        }
    }

    private EditDialog.onSureListener mOnSureListener = new EditDialog.onSureListener() {
        @Override
        public void sure(String name) {
            // The name is stored as entered, and getDeviceName later prefers it over the probed
            // name.
            mList.get(currentIndex).setName(name);
            DeviceManager.updateDevice(DeviceListActivity.this, mList.get(currentIndex));
            DeviceListActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDeviceListAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_device:
                Intent intent = new Intent(this, ConfigureActivity.class);
                startActivity(intent);
                break;
        }
    }


    //输入密码部分逻辑
    private void showEditPwdDialog() {
        if (mEditPwdDialog == null) {
            mEditPwdDialog = new EditDialog(this, getString(R.string.input_pwd));
            mEditPwdDialog.setOnSureListener(mOnPwdSureListener);
        }
        if (!mEditPwdDialog.isShowing()) {
            mEditPwdDialog.show();
        }
    }

    /**
     * Binds a password to a NEW_DEVICE row by comparing the entry with the key the row already
     * holds. A match marks both beans ONLINE and saves the device; a mismatch leaves it NEW_DEVICE
     * with a toast. The size check skips the update when currentIndex no longer fits the list.
     * Status goes on both beans because the probe list reuses the DeviceItemBean.
     */
    private EditDialog.onSureListener mOnPwdSureListener = new EditDialog.onSureListener() {
        @Override
        public void sure(String pwd) {
            synchronized (mList) {
                if (mList.size() > currentIndex) {
                    if (!TextUtils.equals(mList.get(currentIndex).getKey(), pwd)) {
                        mList.get(currentIndex).setDeviceStatus(DeviceStatus.NEW_DEVICE);
                        mList.get(currentIndex).getDeviceItemBean().setDeviceStatus(com.telbevan.telbevan.bean.DeviceStatus.NEW_DEVICE);
                        ToastUtils.showToastShortOnce(getApplicationContext(), R.string.error_password);
                    } else {
                        mList.get(currentIndex).setDeviceStatus(DeviceStatus.ONLINE);
                        mList.get(currentIndex).getDeviceItemBean().setDeviceStatus(com.telbevan.telbevan.bean.DeviceStatus.ONLINE);
                        DeviceManager.addDevice(DeviceListActivity.this, mList.get(currentIndex));
                    }
                    syncProbeList();
                    DeviceListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDeviceListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only online rows respond: unbound ones ask for a password, others set up the connection
        // state and open the device.
        switch (adapterView.getId()) {
            case R.id.lv_device:
                currentIndex = position;
                if (mList.get(position).isOnline()) {
                    if (mList.get(position).getDeviceStatus() == DeviceStatus.NEW_DEVICE) {
                        showEditPwdDialog();
                    } else {
                        String ip = mList.get(position).getIp();
                        Lg.d(TAG, "-------ip-------" + ip);
                        if (!TextUtils.isEmpty(ip)) {
                            RequestHelper.getInstance().createSocket(ip);
                        }
                        // Both local flags come from one test: a non-empty ip means local through
                        // the socket just created, and an empty ip means false, with requests
                        // going to the server URL.
                        Constant.isLocal = !TextUtils.isEmpty(ip);
                        Session.getInstance().setIsLocal(TextUtils.isEmpty(ip) ? false : true);
                        if (!TextUtils.isEmpty(mList.get(position).getServerIp())) {
                            Constant.SERVER_URL = mList.get(position).getServerIp();
                        }
                        Session.getInstance().setDeviceBean(mList.get(position));
                        Intent intent = new Intent();
                        intent.putExtra("DeviceBean", mDeviceListAdapter.getItem(position));
                        Lg.d(TAG, "---1----" + mDeviceListAdapter.getItem(position).toString());
                        Lg.d(TAG, "----2---" + mList.get(position).toString());
                        // A device whose status reports not open goes to DeviceWaitActivity
                        // instead of MainActivity.
                        if (!mDeviceListAdapter.getItem(position).getStatusBean().isOpen()) {
                            intent.setClass(this, DeviceWaitActivity.class);
                        } else {
                            intent.setClass(this, MainActivity.class);
                        }
                        startActivity(intent);
                    }
                }
                break;
        }
    }


    /**
     * A second back press within the 2000 ms timer exits; onFinish clears the flag, and ticks are
     * ignored.
     */
    private boolean isExit = false;
    private CountDownTimer mExitCountDownTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            isExit = false;
        }
    };


    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            mExitCountDownTimer.start();
            ToastUtils.showToastShortOnce(getApplicationContext(), R.string.toast_finish);
        } else {
            mExitCountDownTimer.cancel();
            // Kills the whole process rather than finishing the activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
