/*
 * Shows a rotating circle of seven device modes and turns the user's choice into either a direct
 * mode command or a jump to that mode's settings screen. On resume, a handler message rotates the
 * circle to the mode held in the session's status bean, while the shared status probe polls every
 * 3000 ms to keep that bean current; onPause detaches the rotation listener and stops the probe.
 * Selection events swap each icon between its selected and unselected image. Rotation-finished and
 * click events match the item's name against R.array.mode to get an index: indices 2 and 6 send a
 * "03" command through RequestHelper, and the others open their own activity. Rotation opens a
 * screen only while isActiveRoate is false, which the handler sets after starting its rotation and
 * every touch on the circle clears.
 */
package com.telbevan.gemake.activity.mode;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.bean.Mode;
import com.telbevan.gemake.bean.StatusBean;
import com.telbevan.gemake.common.BaseHorizontalActivity;
import com.telbevan.gemake.common.CommandProbeHelper;
import com.telbevan.gemake.common.CountDownTimerHelper;
import com.telbevan.gemake.common.LeakHandler;
import com.telbevan.gemake.common.ParamsHelper;
import com.telbevan.gemake.common.Session;
import com.telbevan.gemake.utils.Lg;
import com.telbevan.gemake.utils.ScreenUtils;
import com.telbevan.gemake.view.CircleImageView;
import com.telbevan.gemake.view.CircleLayout;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.helper.RequestHelper;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.utils.MyJSONObject;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeActivity extends BaseHorizontalActivity {

    private CircleLayout mCircleLayout;
    private static final String TAG = ModeActivity.class.getSimpleName();

    /**
     * mode_selected, mode_unselected, menu_items, mode and mModeNames are parallel arrays indexed
     * 0 to 6 in the order used by getModePosition, so reordering one without the others mismatches
     * icons, views and codes.
     */
    private int[] mode_selected = {
            R.mipmap.mode_standard_down,
            R.mipmap.mode_hot_down,
            R.mipmap.mode_aptitude_down,
            R.mipmap.mode_add_down,
            R.mipmap.mode_reservation_down,
            R.mipmap.mode_night_down,
            R.mipmap.mode_economic_down,
    };
    private int[] mode_unselected = {
            R.mipmap.mode_standard_up,
            R.mipmap.mode_hot_up,
            R.mipmap.mode_aptitude_up,
            R.mipmap.mode_add_up,
            R.mipmap.mode_reservation_up,
            R.mipmap.mode_night_up,
            R.mipmap.mode_economic_up
    };
    private int[] menu_items = {
            R.id.menu_standard_image,
            R.id.menu_hot_image,
            R.id.menu_aptitude_image,
            R.id.menu_add_image,
            R.id.menu_reservation_image,
            R.id.menu_night_image,
            R.id.menu_economic_image
    };
    private String[] mModeNames;
    /**
     * Index i sends code mode[i], but only indices 2 and 6 are ever sent: aptitude sends "06" and
     * economic sends "02".
     */
    private String[] mode = new String[]{"01","07","06","05","04","03","02"};
    /**
     * Filled in initData from menu_items, and its length of 7 bounds that loop.
     */
    private CircleImageView[] mMenus = new CircleImageView[7];
    private TextView tv_mode;
    private TextView tv_mode_description;
    private LinearLayout lyt_description;
    private ImageView iv_circle;
    private static final int MODE_CHANGE = 1;
    /**
     * Cleared by every touch on the circle and set after the handler's own rotation, so
     * onRotationFinished can tell a user drag from a restore of the saved mode.
     */
    private boolean isActiveRoate = false;

    //status probe
    private CommandProbeHelper.StatusListener mStatusListener = new CommandProbeHelper.StatusListener() {
        @Override
        public void onSuccess(StatusBean statusBean) {
            // A null result is ignored, so the previous status bean stays in the session.
            if(null != statusBean){
                Session.getInstance().getDeviceBean().setStatusBean(statusBean);
            }
        }
    };

    private LeakHandler mLeakHandler = new LeakHandler(this) {
        @Override
        public void handlerMessage(Message msg) {
            switch (msg.what){
                case MODE_CHANGE:
                    // A position of -1 comes back when the mode matches none of the seven cases.
                    int position = getModePosition();
                    mCircleLayout.rotateViewToCenter(position);
                    isActiveRoate = true;
                    break;
            }
        }
    };

    @Override
    protected int setLayoutID() {
        return R.layout.activity_mode;
    }

    @Override
    protected void findViews() {
        mCircleLayout = (CircleLayout)findViewById(R.id.cLyt_menu);
        lyt_description = (LinearLayout)findViewById(R.id.lyt_description);
        tv_mode = (TextView)findViewById(R.id.tv_mode);
        tv_mode_description= (TextView) findViewById(R.id.tv_description);
        iv_circle = (ImageView)findViewById(R.id.iv_circle);
    }

    @Override
    protected void setListeners() {
        setOnTouchListener(this,findViewById(R.id.root));
        mCircleLayout.setOnItemSelectedListener(menuItemSelectedListener);
        mCircleLayout.setOnItemClickListener(menuItemClickListener);
        mCircleLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch counts as user activity, so the countdown restarts and the next
                // rotation end is treated as user-driven.
                isActiveRoate = false;
                CountDownTimerHelper.getInstance().reStartCountDown();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // While dragging, the parent may not intercept, so the gesture keeps
                        // rotating the circle; that lock is lifted again on up or cancel.
                        mCircleLayout.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mCircleLayout.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event to the CircleLayout's own handling.
                return false;
            }
        });
    }



    @Override
    protected void initData() {
        // Needs iv_circle, so it depends on findViews having run first.
        setCircleBackGround();
        mModeNames = getResources().getStringArray(R.array.mode);
        for(int  i =0 ; i< mMenus.length;i++) {
            mMenus[i] = (CircleImageView) findViewById(menu_items[i]);
        }
    }

    /**
     * Maps the session status bean's mode to its circle index; a null mode throws
     * NullPointerException at the switch.
     */
    public int getModePosition(){
        int position = -1;
        Mode mode = Session.getInstance().getDeviceBean().getStatusBean().getMode();
        switch(mode){
            case STANDARD:
                position = 0;
                break;
            case HOT:
                position = 1;
                break;
            case APTITUDE:
                position = 2;
                break;
            case ADD:
                position = 3;
                break;
            case RESERVATION:
                position = 4;
                break;
            case NIGHT:
                position = 5;
                break;
            case ECONOMIC:
                position = 6;
                break;
        }
        return position;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set before the message is queued, so the finish of the restore rotation
        // reaches it.
        mCircleLayout.setOnRotationFinishedListener(mOnRotationFinishedListener);
        // Queued rather than run inline, so the rotation to the saved mode happens after onResume
        // returns.
        mLeakHandler.sendEmptyMessage(MODE_CHANGE);

        // The probe is a shared instance that NightModeActivity sets to 5000 ms, so the interval,
        // context and listener are set again on every resume.
        CommandProbeHelper.getInstance(this).setSleepTime(3000);
        CommandProbeHelper.getInstance(this).setContext(this);
        CommandProbeHelper.getInstance(this).setStatusListener(mStatusListener);
        CommandProbeHelper.getInstance(this).startProbe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a rotation ending while paused cannot start activities or send commands.
        mCircleLayout.setOnRotationFinishedListener(null);
        Lg.i(TAG, "-------------+onPause();---------->");
        CommandProbeHelper.getInstance(this).removeStatusListener();
        CommandProbeHelper.getInstance(this).stopProbe();
    }

    private void setCircleBackGround(){
        ViewGroup.LayoutParams params = iv_circle.getLayoutParams();
        // Both sides are set to the screen width to make a square background, inset by 10 dp of
        // padding.
        params.height = ScreenUtils.getScreenWidth(this);
        params.width = ScreenUtils.getScreenWidth(this);
        iv_circle.setLayoutParams(params);
        int padding = ScreenUtils.dp2px(this,10);
        iv_circle.setPadding(padding, padding, padding, padding);
    }

    private CircleLayout.OnItemClickListener menuItemClickListener = new CircleLayout.OnItemClickListener() {
        @Override
        public void onItemClick(View view, String name) {
            // Finds the tapped item's index by name; a name not in mModeNames does nothing, and
            // break stops at the first match.
            for(int  i =0 ; i< mModeNames.length;i++) {
                if (name.equals(mModeNames[i])) {
                    // Aptitude and economic have no settings screen, so their code is sent to the
                    // device at once.
                    if (i == 2 || i == 6 ) {
                        setDeviceMode(mode[i]);
                    }else{
                        clickToActivity(i);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Opens the settings screen for positions 0, 1, 3, 4 and 5; any other position, including 2
     * and 6, starts nothing.
     */
    private void clickToActivity(int position){
        Intent intent = new Intent();
        switch (position){
            case 0:
                intent.setClass(this, StandardModeActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(this, HotModeActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(this, AddModeActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent.setClass(this, ReservationModeActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent.setClass(this, NightModeActivity.class);
                startActivity(intent);
                break;
        }
    }

    private CircleLayout.OnItemSelectedListener menuItemSelectedListener = new CircleLayout.OnItemSelectedListener() {
        @Override
        public void onItemSelected(View view, String name) {
            // Any change of selection hides the aptitude or economic description until a rotation
            // ends on one of them again.
            lyt_description.setVisibility(View.GONE);
            // Every icon is reset each time, so only the matched index shows its selected image.
            for(int  i =0 ; i< mModeNames.length;i++) {
                if (name.equals(mModeNames[i])) {
                    mMenus[i].setImageResource(mode_selected[i]);
                } else {
                    mMenus[i].setImageResource(mode_unselected[i]);
                }
            }
        }
    };

    private CircleLayout.OnRotationFinishedListener mOnRotationFinishedListener = new CircleLayout.OnRotationFinishedListener() {
        @Override
        public void onRotationFinished(View view, String name) {
            Lg.d(TAG, "--------->name=" + name);
            lyt_description.setVisibility(View.GONE);
            for(int  i =0 ; i< mModeNames.length;i++) {
                if (name.equals(mModeNames[i])) {
                    // For indices 2 and 6 the description is shown and the command is sent
                    // whenever a rotation ends there, including the handler's restore rotation.
                    if (i == 2 || i == 6 ) {
                        showDescription(i);
                        setDeviceMode(mode[i]);
                    } else {
                        // Other modes open their screen only after a user-driven rotation, so
                        // restoring the saved mode on resume opens no screen.
                        if(!isActiveRoate){
                            Lg.v(TAG, "----click-----i=" + i);
                            clickToActivity(i);
                        }
                    }
                    break;
                }
            }

        }
    };

    /**
     * Only positions 2 and 6 fill in the description; the caller has already hidden the panel for
     * any other position.
     */
    private void showDescription(int position){
        switch (position){
            case 2:
                lyt_description.setVisibility(View.VISIBLE);
                tv_mode.setText(getString(R.string.mode_aptitude)+":");
                tv_mode_description.setText(R.string.mode_aptitude_description);
                break;
            case 6:
                lyt_description.setVisibility(View.VISIBLE);
                tv_mode.setText(getString(R.string.mode_economic)+":");
                tv_mode_description.setText(R.string.mode_economic_description);
                break;
        }
    }

    /**
     * Sends a mode-change command of "03" plus the mode code, e.g. "0306" for aptitude, packed by
     * ParamsHelper with the device uid and addressed to the device's ip and server ip; a failed
     * request is dropped without feedback.
     */
    private void setDeviceMode(String mode){
        String deviceId = Session.getInstance().getDeviceBean().getUid();
        String data0 = "03" + mode;

        LinkedHashMap<String, Object> params = ParamsHelper.sendCommand(deviceId, data0);
        String param = new MyJSONObject(params).toString() ;

        DeviceItemBean bean = new DeviceItemBean.DeivceItemBuilder()
                .ip(Session.getInstance().getDeviceBean().getIp())
                .serverIp(Session.getInstance().getDeviceBean().getServerIp())
                .build();
        RequestHelper.getInstance().requestData(bean, param, new ResponseCallBack() {
            @Override
            public void onSuccess(int flag, JSONObject data) {
                processDeviceMode(data);
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * Handles only replies whose wifi_cmd is 60 and passes their suc code to processSuc with no
     * success listener; a missing key raises JSONException, which is caught and printed.
     */
    private void processDeviceMode(JSONObject jsonObject){
        if(null != jsonObject){
            try {
                int wifi_cmd = jsonObject.getInt("wifi_cmd");
                if (60 == wifi_cmd) {
                    String suc = jsonObject.getString("suc");
                    if(TextUtils.equals("00", suc)){

                    }

                    processSuc(suc, ModeActivity.this,null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
