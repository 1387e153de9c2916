/*
 * Shown for a device that is offline or rejected the password, with the reason chosen from the
 * "suc" extra or by setSucText. While visible it runs the shared CommandProbeHelper with a 5 *
 * 1000 ms sleep time, and the first non-null status opens MainActivity or DeviceWaitActivity and
 * closes this screen. Back, the back icon and the slide gesture all stop the probe and return to
 * DeviceListActivity.
 */
package com.telbevan.gemake.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.bean.StatusBean;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CommandProbeHelper;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.utils.Lg;

public class DeviceOffLineActivity extends BaseHorizontalActivity {
    private TextView tv_fault;
    private ImageView iv_back;

    private CommandProbeHelper.StatusListener mStatusListener = new CommandProbeHelper.StatusListener() {

        @Override
        public void onSuccess(StatusBean statusBean) {
            if (statusBean != null) {
                Intent intent;
                // An open status goes to MainActivity and any other to DeviceWaitActivity; finish
                // keeps this screen out of the back stack.
                intent = new Intent(DeviceOffLineActivity.this, statusBean.isOpen() ? MainActivity.class : DeviceWaitActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected int setLayoutID() {
        return R.layout.activity_device_fault;
    }

    @Override
    protected void findViews() {
        tv_fault = $(R.id.tv_description);
        iv_back = $(R.id.iv_back_close);
    }

    @Override
    protected void setListeners() {
        setOnTouchListener(DeviceOffLineActivity.this, findViewById(R.id.root));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToListActivity();
            }
        });
    }

    @Override
    protected void onSlideFinish() {
        backToListActivity();
    }

    @Override
    protected void onResume() {
        // The helper is shared and DeviceListActivity stops it and removes its listener on resume,
        // so context, sleep time and listener are set again each time before starting.
        super.onResume();
       CountDownTimerHelper.getInstance().setContext(this);
        CommandProbeHelper.getInstance(this).setContext(this);
        CommandProbeHelper.getInstance(this).setSleepTime(5 * 1000);
        CommandProbeHelper.getInstance(this).setStatusListener(mStatusListener);
        CommandProbeHelper.getInstance(this).startProbe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommandProbeHelper.getInstance(this).stopProbe();
        CommandProbeHelper.getInstance(this).removeStatusListener();
    }

    @Override
    protected void initData() {
        String suc = getIntent().getStringExtra("suc");
        // "02" selects the wrong-password text; any other value, including a missing extra, shows
        // the offline text.
        if (TextUtils.equals("02", suc)) {
            tv_fault.setText(R.string.device_status_error_pwd);
        } else {
            tv_fault.setText(R.string.device_offline);
        }
    }

    public void setSucText(String suc) {
        // Same mapping as initData, routed through mLeakHandler: "02" sends 2 and anything else
        // sends 1.
        if (TextUtils.equals("02", suc)) {
            mLeakHandler.sendEmptyMessage(2);
        } else {
            mLeakHandler.sendEmptyMessage(1);
        }
    }

    LeakHandler mLeakHandler = new LeakHandler(this) {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv_fault.setText(R.string.device_offline);
                    break;
                case 2:
                    tv_fault.setText(R.string.device_status_error_pwd);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        Lg.d("TAG", "-----------backPressed-------->");
        backToListActivity();
    }

    private void backToListActivity() {
        // Stops the probe and detaches the listener before leaving, so no status result can start
        // another screen after this one finishes.
        CommandProbeHelper.getInstance(this).removeStatusListener();
        CommandProbeHelper.getInstance(this).stopProbe();
        Intent intent = new Intent(this, DeviceListActivity.class);
        startActivity(intent);
        finish();
    }

}
