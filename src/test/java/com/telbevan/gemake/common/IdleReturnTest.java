/*
 * Checks the rule that 30 s without a touch sends the app back to MainActivity. Main itself is
 * excluded, and a touch restarts the count. A recentapps close-system-dialogs broadcast does not
 * stop the count, but a homekey one does. idle advances the main looper in 100 ms steps with a 10
 * ms real sleep per step. Background threads therefore still get real time while the looper's
 * clock runs ten times faster.
 */
package com.telbevan.gemake.common;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.activity.SettingActivity;

import org.junit.Test;

import java.time.Duration;

public class IdleReturnTest extends AppTest {

    /** Moves the main looper's clock ms ahead, ten times faster than real time passes. */
    private static void idle(long ms) throws InterruptedException {
        // 31 000 ms means 310 steps, or 3.1 s of real sleep.
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.iv_setting).performClick();
        return follow(SettingActivity.class, 1000);
    }

    private void systemDialogs(String reason) {
        // The same broadcast serves both cases; only the reason extra differs.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }

    @Test
    public void thirtySecondsWithoutATouchLeadBackToMainUnlessExcludedOrTheHomeKeyWasPressed() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            MainActivity main = open("GM0001", true, MainActivity.class);
            idle(31000);
            assertNull("Main is excluded", shadowOf(app).getNextStartedActivity());

            SettingActivity setting = settings(main);
            idle(20000);
            View root = setting.findViewById(R.id.root);
            // A single ACTION_DOWN near the bottom centre of the root is enough to restart the
            // count.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() - 10, 0));
            // 20 s, a touch, then 20 s more: 40 s in all, but never 30 s without a touch.
            idle(20000);
            assertNull("a touch restarts the countdown", shadowOf(app).getNextStartedActivity());
            systemDialogs("recentapps");
            // 20 + 11 = 31 s since the touch, which is past 30, so Main opens.
            idle(11000);
            main = follow(MainActivity.class, 1000);

            settings(main);
            systemDialogs("homekey");
            idle(31000);
            assertNull("the home key stops the countdown", shadowOf(app).getNextStartedActivity());
        }
    }
}
