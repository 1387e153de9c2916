package com.telbevan.gemake;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.activity.mode.ModeActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;
import java.util.function.Predicate;

/** AppTest with a finger for the app's own views and a look at the stand-in heater GM0001. */
public abstract class ScreenTest extends AppTest {

    /** Touches the view's centre, moves by dx, dy in steps and lifts, through the screen's window. */
    protected static void drag(View view, float dx, float dy, int steps) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
        }
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        run(100);
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    protected static void tap(View view) {
        drag(view, 0, 0, 0);
    }

    /** Drags a WheelView up by rows (down when negative): a row is a fifth of its height. */
    protected static void wheel(View wheel, int rows) {
        drag(wheel, 0, -rows * (wheel.getHeight() / 5), Math.abs(rows));
    }

    /** Drags a HorizontalPicker left by items (right when negative): an item is a fifth of its width. */
    protected static void picker(View picker, int items) {
        drag(picker, -items * (picker.getWidth() / 5), 0, Math.abs(items));
    }

    /** Main's mode button: the mode menu, settled. */
    protected ModeActivity modeMenu(MainActivity main) {
        main.findViewById(R.id.iv_mode).performClick();
        ModeActivity menu = follow(ModeActivity.class, 2000);
        run(300);
        return menu;
    }

    /** The back key's way from a finished screen to the one under it. */
    protected static void back(Activity from, Activity to) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(from);
        instrumentation.callActivityOnRestart(to);
        instrumentation.callActivityOnStart(to);
        instrumentation.callActivityOnResume(to);
        run(300);
    }

    /** GM0001's state from the stand-in's dump, waiting (up to 10 s) until it matches. */
    protected static JSONObject heater(StandIn heaters, String what, Predicate<JSONObject> matches) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            int seen = heaters.output().size();
            heaters.send("dump");
            List<String> out;
            while ((out = heaters.output()).size() == seen) {
                Thread.sleep(10);
            }
            JSONObject state = new JSONObject(out.get(out.size() - 1)).getJSONObject("GM0001");
            if (matches.test(state)) {
                return state;
            }
            if (System.currentTimeMillis() > end) {
                fail("the heater never had " + what + ": " + state);
            }
            run(250);
        }
    }

    /** Byte n of a heater state's status string. */
    protected static int status(JSONObject state, int n) {
        return Integer.parseInt(state.optString("status").substring(2 * n, 2 * n + 2), 16);
    }
}
