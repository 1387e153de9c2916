/*
 * Offers three device actions and a cancel button in a dialog with no title bar. Any button first
 * dismisses the dialog and then, if a DeviceListener is set, calls the matching callback. Cancel
 * matches no case, so it only dismisses.
 */
package com.telbevan.gemake.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.telbevan.gemake.R;

/**
 * <p>设备操作：修改名称、删除设备、修改密码</p>
 */
public class DeviceDeleteDialog extends Dialog implements View.OnClickListener {
    private Button btn_change_name;
    private Button btn_delete_device;
    private Button btn_change_pwd;
    private Button btn_cancel;
    private DeviceListener mDeviceListener;

    public DeviceDeleteDialog(Context context) {
        super(context);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_device_delete);
        btn_change_name = (Button) findViewById(R.id.btn_change_name);
        btn_delete_device = (Button) findViewById(R.id.btn_delete_device);
        btn_change_pwd = (Button) findViewById(R.id.btn_change_pwd);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_change_name.setOnClickListener(this);
        btn_delete_device.setOnClickListener(this);
        btn_change_pwd.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    public void setDeviceListener(DeviceListener listener) {
        mDeviceListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the listener check, so it closes even when no listener is
        // set.
        dismiss();
        if (mDeviceListener == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_change_name:
                // The callbacks take no arguments, so the listener has to know already which
                // device the dialog was shown for.
                mDeviceListener.onChangName();
                break;
            case R.id.btn_delete_device:
                mDeviceListener.onDeleteDevice();
                break;
            case R.id.btn_change_pwd:
                mDeviceListener.onChangePwd();
                break;
        }
    }

    /**
     * Each method matches one button: name change, device removal and password change.
     */
    public interface DeviceListener {
        void onChangName();

        void onDeleteDevice();

        void onChangePwd();
    }
}
