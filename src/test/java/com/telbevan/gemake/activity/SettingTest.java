/*
 * Walks from MainActivity to SettingActivity and checks each setting against the heater state that
 * heater(...) reads. The settings covered are the push switch, the cancel path of the password
 * reset, factory settings, the password reset itself and time calibration. The mode and byte 4 are
 * set on the StandIn heater before Settings opens, and factory settings must replace them. The
 * push switch is clicked on the first visit and must still be on at the second visit, after
 * factory settings.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.ScreenTest;
import com.telbevan.gemake.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class SettingTest extends ScreenTest {

    @Test
    public void factorySettingsPasswordResetTimeCalibrationAndThePushSwitchKept() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            MainActivity main = open("GM0001", true, MainActivity.class);
            // Moves the heater away from the values factory settings should restore, so the later
            // check can tell that a reset happened.
            heaters.send("set GM0001 mode 07");
            heaters.send("set GM0001 byte 4 3c");
            main.findViewById(R.id.iv_setting).performClick();
            SettingActivity setting = follow(SettingActivity.class, 2000);
            CheckBox push = setting.findViewById(R.id.cb_push_data);
            assertFalse(push.isChecked());
            // Turns the switch on here, before factory settings, so the second visit can show it
            // was kept.
            push.performClick();

            // the password reset cancelled, then factory settings: 0104, Main after 2 s
            setting.findViewById(R.id.btn_recover_pwd).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
            setting.findViewById(R.id.btn_recover_setting).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            run(1500);
            // At 1.5 s after the confirm, Settings must still be open, so the return to Main is
            // not immediate; follow then allows up to 3 s more.
            assertFalse(setting.isFinishing());
            main = follow(MainActivity.class, 3000);
            // Factory settings must leave the heater's key at 111111.
            heater(heaters, "factory settings", s -> s.optString("mode").equals("01") && status(s, 4) == 50
                    && s.optString("key").equals("111111"));

            // the screen again: the push switch kept; password reset: 0105, key 123456 saved
            main.findViewById(R.id.iv_setting).performClick();
            setting = follow(SettingActivity.class, 2000);
            assertTrue(((CheckBox) setting.findViewById(R.id.cb_push_data)).isChecked());
            setting.findViewById(R.id.btn_recover_pwd).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
            // The new key has to reach both the app's saved record and the heater, checked one
            // after the other.
            until("the key 123456 saved", () -> savedKey("GM0001").equals("123456"), 5000);
            heater(heaters, "key 123456", s -> s.optString("key").equals("123456"));

            // time calibration from a phone whose clock is 3:17 ahead of the heater's
            setting.findViewById(R.id.rLyt_time_calibration).performClick();
            TimeCalibrationActivity calibration = follow(TimeCalibrationActivity.class, 2000);
            TextView led = calibration.findViewById(R.id.led_text_view);
            String before = led.getText().toString();
            // Saves the default zone so that finally restores it even if an assertion fails; the
            // JVM default is shared with other tests.
            TimeZone zone = TimeZone.getDefault();
            try {
                long now = System.currentTimeMillis();
                // New offset = current offset + (3·60+17)·60000 = current + 11 820 000 ms. For
                // example, a default of 28 800 000 ms becomes 40 620 000 ms, so the phone's HH:mm
                // reads 3:17 later.
                TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(now) + (3 * 60 + 17) * 60000, "phone"));
                // Formatted after the zone change, so this is the shifted time the app is expected
                // to send.
                String phone = new SimpleDateFormat("HH:mm").format(new Date());
                calibration.findViewById(R.id.btn_calibration_time).performClick();
                // The LED text changes to the clock that was sent.
                until("the clock sent", () -> phone.equals(led.getText().toString()), 3000);
                // The shifted time differs from what the LED showed before, so the match above
                // cannot be left over from the earlier display.
                assertNotEquals(before, phone);
                heater(heaters, "the phone's clock", s -> s.optString("clock").equals(phone));
            } finally {
                TimeZone.setDefault(zone);
            }
        }
    }
}
