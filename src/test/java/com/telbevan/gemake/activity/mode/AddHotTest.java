/*
 * Saves add and hot mode settings from three entry points and checks where each screen returns and
 * what the heater holds. The entry points are Main's quick-setting button, the mode menu, and a
 * QuickSettingActivity started directly. save reads the wheel's starting value, turns it by a
 * number of rows, picks a people button and presses save. Each heater check then compares the mode
 * and status bytes with the wheel and people choices.
 */
package com.telbevan.gemake.activity.mode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.telbevan.gemake.R;
import com.telbevan.gemake.ScreenTest;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.gemake.activity.QuickSettingActivity;
import com.telbevan.gemake.view.wheelview.WheelView;

import org.junit.Test;

public class AddHotTest extends ScreenTest {

    @Test
    public void addAndHotModeSaveTemperatureAndPeopleFromMainTheMenuAndQuickSetting() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            MainActivity main = open("GM0001", true, MainActivity.class);

            // Main's quick-setting button: add mode, back to Main
            main.findViewById(R.id.iv_quicksetting).performClick();
            AddModeActivity add = follow(AddModeActivity.class, 2000);
            // 45 turned two rows gives 47; with double chosen, status 27 should read 2.
            save(add, "45", 2, R.id.rb_double, "47");
            // Opened from Main's button, the add screen returns to Main.
            main = follow(MainActivity.class, 3000);
            heater(heaters, "add mode at 47 for two", s -> s.optString("mode").equals("05")
                    && status(s, 5) == 47 && status(s, 27) == 2);

            // from the menu: add mode (at the top), back to the menu
            ModeActivity menu = modeMenu(main);
            tap(menu.findViewById(R.id.menu_add_image));
            // The wheel starts at 47, the value just saved, and zero rows keeps it there. Choosing
            // more gives 3 at status 27.
            save(follow(AddModeActivity.class, 2000), "47", 0, R.id.rb_more, "47");
            menu = follow(ModeActivity.class, 3000);
            heater(heaters, "add mode for more", s -> status(s, 27) == 3);

            // hot mode
            run(300);
            tap(menu.findViewById(R.id.menu_hot_image));
            // Hot mode's wheel goes from 70 to 71 after one row, stored in status 7, with the
            // people count in status 29.
            save(follow(HotModeActivity.class, 2000), "70", 1, R.id.rb_double, "71");
            follow(ModeActivity.class, 3000);
            heater(heaters, "hot mode at 71 for two", s -> s.optString("mode").equals("07")
                    && status(s, 7) == 71 && status(s, 29) == 2);

            // QuickSettingActivity, which nothing in the app starts
            QuickSettingActivity quick = start(QuickSettingActivity.class, new Intent(app, QuickSettingActivity.class));
            // Two rows back from 47 give 45. Single gives 1, and this screen returns to Main, not
            // to the menu.
            save(quick, "47", -2, R.id.rb_single, "45");
            follow(MainActivity.class, 3000);
            heater(heaters, "add mode at 45 for one", s -> s.optString("mode").equals("05")
                    && status(s, 5) == 45 && status(s, 27) == 1);
        }
    }

    /** On a mode screen: the wheel shows was, is turned by rows to become, people chosen, saved. */
    private static void save(Activity screen, String was, int rows, int people, String become) {
        // Each screen gets 300 ms before its wheel is read.
        run(300);
        WheelView wheel = screen.findViewById(R.id.wheel_view);
        // Here rows is relative to was, so in every call become = was + rows.
        assertEquals(was, wheel.getCurrentItemValue());
        wheel(wheel, rows);
        assertEquals(become, wheel.getCurrentItemValue());
        screen.findViewById(people).performClick();
        screen.findViewById(R.id.btn_save).performClick();
    }
}
