/*
 * A dialog with no title bar and one text field. Confirm hands the raw text to the optional
 * listener and then dismisses; cancel only dismisses.
 */
package com.telbevan.gemake.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telbevan.gemake.R;

/**
 * <p>输入框：标题 + 输入 + 确定/取消</p>
 */
public class EditDialog extends Dialog implements View.OnClickListener {
    private TextView tv_dialog_title;
    private EditText edt_text;
    private Button btn_sure;
    private Button btn_cancel;
    private onSureListener mOnSureListener;

    public EditDialog(Context context, String title) {
        super(context);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        // Starts empty. Nothing here fills or clears it, so a reused instance keeps earlier input.
        edt_text = (EditText) findViewById(R.id.edt_text);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_dialog_title.setText(title);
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
                if (mOnSureListener != null) {
                    // The text is passed as typed and may be empty. Any validation belongs to the
                    // listener, and the dialog closes either way.
                    mOnSureListener.sure(edt_text.getText().toString());
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Separate from Dialog's own listeners and called only from the confirm button.
     */
    public interface onSureListener {
        void sure(String text);
    }
}
