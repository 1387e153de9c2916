/*
 * Collects the old, new and confirmation passwords in a dialog with no title bar and hands all
 * three to the listener on confirm. Confirm leaves the dialog open, so the caller decides when to
 * dismiss it. Cancel dismisses without calling the listener.
 */
package com.telbevan.gemake.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.telbevan.gemake.R;

/**
 * <p>修改密码：原密码、新密码、确认密码</p>
 * 点击确定只把三个输入交给监听者，由调用方校验，成功后再关闭
 */
public class ChangePasswordDialog extends Dialog implements View.OnClickListener {
    private EditText edt_old_pwd;
    private EditText edt_new_pwd;
    private EditText edt_sure_pwd;
    private Button btn_sure;
    private Button btn_cancel;
    /**
     * Optional; when it is unset, confirm does nothing at all.
     */
    private onSureListener mOnSureListener;

    public ChangePasswordDialog(Context context) {
        super(context);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change_password);
        edt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
        edt_new_pwd = (EditText) findViewById(R.id.edt_new_pwd);
        edt_sure_pwd = (EditText) findViewById(R.id.edt_sure_pwd);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    public void setOnSureListener(onSureListener listener) {
        mOnSureListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // 不关闭，等待调用方校验结果
                if (mOnSureListener != null) {
                    // getText() of an EditText is never null, so the listener gets empty strings
                    // for blank fields, unchecked and untrimmed.
                    mOnSureListener.sure(edt_old_pwd.getText().toString(),
                            edt_new_pwd.getText().toString(),
                            edt_sure_pwd.getText().toString());
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Receives the raw inputs in field order: old, new, then confirmation.
     */
    public interface onSureListener {
        void sure(String oldPwd, String newPwd, String surePwd);
    }
}
