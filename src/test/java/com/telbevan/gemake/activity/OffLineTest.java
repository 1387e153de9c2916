/*
 * Covers two ways the main screen loses a LAN heater. Taking the heater offline opens
 * DeviceOffLineActivity with the offline text, and bringing it back returns to MainActivity.
 * Changing the heater's key to 999999 makes the saved 111111 wrong, so the offline screen shows
 * the wrong-password text and its back button leads to the list.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;

import org.junit.Test;

public class OffLineTest extends AppTest {

    @Test
    public void anUnreachableHeaterOpensTheOfflineScreenWhichGoesBackWhenItAnswers() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            open("GM0001", true, MainActivity.class);
            heaters.send("offline GM0001");
            // The 30000 ms limit allows time for the app to notice the heater is gone.
            DeviceOffLineActivity offline = follow(DeviceOffLineActivity.class, 30000);
            TextView text = offline.findViewById(R.id.tv_description);
            assertEquals(offline.getString(R.string.device_offline), text.getText().toString());

            heaters.send("online GM0001");
            follow(MainActivity.class, 30000);
        }
    }

    @Test
    public void aWrongKeyShowsOnTheOfflineScreenAndItsBackButtonLeadsToTheList() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            open("GM0001", true, MainActivity.class);
            heaters.send("set GM0001 key 999999");
            DeviceOffLineActivity offline = follow(DeviceOffLineActivity.class, 30000);
            TextView text = offline.findViewById(R.id.tv_description);
            // The text is awaited rather than asserted at once, since it is allowed to change
            // after the offline screen opens.
            until("the wrong password text",
                    () -> offline.getString(R.string.device_status_error_pwd).equals(text.getText().toString()), 15000);

            offline.findViewById(R.id.iv_back_close).performClick();
            follow(DeviceListActivity.class, 1000);
        }
    }
}
