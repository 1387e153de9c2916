/*
 * Turns the temperature wheel on the standard and night mode screens and checks that saving
 * returns to the mode menu and sets the heater. Standard starts at 50, and three rows give 53,
 * stored in status 4 with mode 01. Night starts at 40, and two rows back give 38, stored in status
 * 6 with mode 03.
 */
package com.telbevan.gemake.activity.mode;

import static org.junit.Assert.assertEquals;

import com.telbevan.gemake.R;
import com.telbevan.gemake.ScreenTest;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.view.wheelview.WheelView;

import org.junit.Test;

public class StandardNightTest extends ScreenTest {

    @Test
    public void theWheelsTemperatureIsSavedForStandardAndNightModeAndTheMenuComesBack() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            MainActivity main = open("GM0001", true, MainActivity.class);
            ModeActivity menu = modeMenu(main);
            tap(menu.findViewById(R.id.menu_standard_image));
            StandardModeActivity standard = follow(StandardModeActivity.class, 2000);
            // Waits 300 ms after the screen opens before its wheel is read.
            run(300);
            WheelView wheel = standard.findViewById(R.id.wheel_view);
            assertEquals("50", wheel.getCurrentItemValue());
            wheel(wheel, 3);
            assertEquals("53", wheel.getCurrentItemValue());
            standard.findViewById(R.id.btn_save).performClick();
            // Save must lead back to ModeActivity, whose new instance the night-mode tap uses.
            menu = follow(ModeActivity.class, 3000);
            heater(heaters, "standard mode at 53", s -> s.optString("mode").equals("01") && status(s, 4) == 53);

            // Another 300 ms before the next tap on the menu.
            run(300);
            tap(menu.findViewById(R.id.menu_night_image));
            NightModeActivity night = follow(NightModeActivity.class, 2000);
            run(300);
            wheel = night.findViewById(R.id.wheel_view);
            assertEquals("40", wheel.getCurrentItemValue());
            wheel(wheel, -2);
            assertEquals("38", wheel.getCurrentItemValue());
            night.findViewById(R.id.btn_save).performClick();
            follow(ModeActivity.class, 3000);
            heater(heaters, "night mode at 38", s -> s.optString("mode").equals("03") && status(s, 6) == 38);
        }
    }
}
