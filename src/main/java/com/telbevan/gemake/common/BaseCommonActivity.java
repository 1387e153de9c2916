/*
 * Base for full-screen activities that fixes the creation order: window feature, subclass layout,
 * registration with ActivityManager, back and close buttons, then the subclass hooks findViews,
 * setListeners and initData. It also hides the soft keyboard on presses outside a focused
 * EditText, and it routes device command replies to a success callback, the offline screen or the
 * fault screen. A shared CountDownTimerHelper countdown is restarted on touches and stopped when
 * the user sends the activity to the background.
 */
package com.telbevan.gemake.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.telbevan.gemake.R;
import com.telbevan.gemake.activity.DeviceFaultDetailActivity;
import com.telbevan.gemake.activity.DeviceOffLineActivity;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.utils.Lg;

public abstract class BaseCommonActivity extends Activity
{
    private static final String TAG = BaseCommonActivity.class
            .getSimpleName();
    private Context mContext;

    /**
     * Bound to iv_back; closes only this activity.
     */
    private View.OnClickListener finishListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Lg.d("Jump", "-------------finish--------------");
            BaseCommonActivity.this.finish();
        }
    };
    /**
     * Bound to iv_close; opens MainActivity without finishing this activity.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Lg.d("Jump", "-------------close--------------");
            Intent intent = new Intent(BaseCommonActivity.this, MainActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(setLayoutID());
        ActivityManager.getInstance().addActivity(this);
        // Runs after setContentView because the lookups need the inflated layout; a button missing
        // from the layout is skipped.
        backOrCloseActivity();
        findViews();
        setListeners();
        initData();

    }

    private void backOrCloseActivity()
    {
        if (findViewById(R.id.iv_back) != null)
        {
            findViewById(R.id.iv_back).setOnClickListener(finishListener);
        }
        if (findViewById(R.id.iv_close) != null)
        {
            findViewById(R.id.iv_close).setOnClickListener(mOnClickListener);
        }

    }


    protected abstract int setLayoutID();

    protected abstract void findViews();

    protected abstract void setListeners();


    protected abstract void initData();

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the caller
     * assigns the result, not here.
     */
    @SuppressWarnings("unchecked")
    public <T> T $(int id)
    {
        return (T) findViewById(id);
    }

    /**
     * 按下时若点击在输入框之外则隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Only the initial press is checked, and the event is passed on in every case so views
        // still receive it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Edges are excluded: with left 100 and width 200, right is 300, so a touch at x = 300
            // counts as outside and hides the keyboard.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 接收控制的返回命令
     */
    public void processSuc(String suc, Context context, CommandListener commandListener) {
        // Null or empty replies are ignored; in both failure branches the given context starts the
        // next screen, while finish() closes this activity.
        if (!TextUtils.isEmpty(suc)) {
            if (TextUtils.equals("e0", suc)) {
                if (commandListener != null) {
                    commandListener.onSuccess();
                }
            } else if (TextUtils.equals("01", suc)) {
                Intent intent = new Intent(context,
                        DeviceOffLineActivity.class);
                context.startActivity(intent);
                finish();
            } else {

                Intent intent = new Intent(context,
                        DeviceFaultDetailActivity.class);
                // The raw reply code travels to the fault screen under the "error" extra.
                intent.putExtra("error", suc);
                context.startActivity(intent);
                finish();
            }
        }
    }

    public interface CommandListener {
        void onSuccess();
    }


    /**
     * A subclass calls this to start the shared countdown; it points the helper at the given
     * context, restarts the count, and hooks the view so later touches restart it again.
     */
    protected void setOnTouchListener(Context context, View rl) {
        mContext = context;
        CountDownTimerHelper.getInstance().setContext(context);
        CountDownTimerHelper.getInstance().reStartCountDown();
        rl.setOnTouchListener(mOnTouchListener);
    }

    protected View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            CountDownTimerHelper.getInstance().reStartCountDown();
            // Returning false leaves the touch unconsumed, so the view's own handling still runs.
            return false;
        }
    };


    @Override
    protected void onUserLeaveHint()
    {
        Lg.d("TAG", "------------------CCCCCCCCCCCCCCCCCCCC------houtai---");
        // Stops the shared countdown when the user sends the activity to the background, for
        // example with the Home key.
        CountDownTimerHelper.getInstance().stopCountDown();
    }
}
