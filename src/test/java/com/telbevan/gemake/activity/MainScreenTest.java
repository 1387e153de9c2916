/*
 * Opens the main screen for one LAN heater and checks its starting mode text, temperature,
 * remaining water and hidden freeze mark. It then changes all four on the heater and waits for the
 * screen to show the new values.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;

import org.junit.Test;

public class MainScreenTest extends AppTest {

    @Test
    public void showsTheHeatersStatusAndFollowsItsChanges() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            MainActivity main = open("GM0001", true, MainActivity.class);
            TextView mode = main.findViewById(R.id.tv_mode);
            TextView temperature = main.findViewById(R.id.tv_temperature);
            TextView water = main.findViewById(R.id.tv_surplus_water);
            View freeze = main.findViewById(R.id.tv_freeze);
            assertEquals("【标准模式】", mode.getText().toString());
            assertEquals("45", temperature.getText().toString());
            assertEquals("60", water.getText().toString());
            assertEquals(View.GONE, freeze.getVisibility());

            // As the assertions below show, water sets the shown temperature, left the remaining
            // water, thaw the freeze mark and mode 02 the mode text.
            heaters.send("set GM0001 water 58");
            heaters.send("set GM0001 left 35");
            heaters.send("set GM0001 thaw on");
            heaters.send("set GM0001 mode 02");
            // Only the temperature is awaited, since all four commands were sent before it, so the
            // other values are checked right away.
            until("the new status", () -> "58".equals(temperature.getText().toString()), 8000);
            assertEquals("35", water.getText().toString());
            assertEquals(View.VISIBLE, freeze.getVisibility());
            assertEquals("【经济模式】", mode.getText().toString());
        }
    }
}
