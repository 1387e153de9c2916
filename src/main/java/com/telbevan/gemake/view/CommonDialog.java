/*
 * A confirm dialog with no title bar that shows a caller-given title and confirm and cancel
 * buttons. Either button runs its optional listener and then dismisses the dialog.
 */
package com.telbevan.gemake.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telbevan.gemake.R;

/**
 * <p>通用提示框：标题 + 确定/取消</p>
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private TextView tv_dialog_title;
    private Button btn_sure;
    private Button btn_cancel;
    private onSureListener mOnSureListener;
    private onCancelListener mOnCancelListener;

    public CommonDialog(Context context, String title) {
        super(context);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        // The title is set once here; the class has no method to change it later.
        tv_dialog_title.setText(title);
        btn_sure.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    public void setOnSureListener(onSureListener listener) {
        mOnSureListener = listener;
    }

    public void setOnCancelListener(onCancelListener listener) {
        mOnCancelListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sure:
                // The listener runs before dismiss, so it can still read the dialog's state. The
                // dialog then closes whatever the listener did, unless the listener throws.
                if (mOnSureListener != null) {
                    mOnSureListener.sure();
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                // This listener is the class's own field and is separate from Dialog's
                // setOnCancelListener. It fires only for the cancel button, not for the back key
                // or a tap outside the dialog.
                if (mOnCancelListener != null) {
                    mOnCancelListener.cancel();
                }
                dismiss();
                break;
        }
    }

    public interface onSureListener {
        void sure();
    }

    public interface onCancelListener {
        void cancel();
    }
}
