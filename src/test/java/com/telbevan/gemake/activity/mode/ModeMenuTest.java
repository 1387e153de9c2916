/*
 * Checks that the mode menu opens turned to the heater's current mode and that tapping a mode
 * sends it through the cloud. With the heater on hot mode, the hot image sits at the top centre of
 * the circle with its pressed icon. Tapping aptitude and then economic shows each one's
 * description and changes the heater's mode. Tapping the mode already at the top sends it again.
 * With the heater offline, a tap opens DeviceOffLineActivity.
 */
package com.telbevan.gemake.activity.mode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.gemake.R;
import com.telbevan.gemake.ScreenTest;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.activity.DeviceOffLineActivity;
import com.telbevan.gemake.activity.MainActivity;

import org.junit.Test;

public class ModeMenuTest extends ScreenTest {

    @Test
    public void theMenuTurnsToTheCurrentModeAndSetsAptitudeAndEconomicThroughTheCloud() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0:cloud")) {
            // Set before the app opens, so Main can read hot mode from the heater.
            heaters.send("set GM0001 mode 07");
            saved("GM0001", "厨房", "111111");
            MainActivity main = open("GM0001", false, MainActivity.class);
            TextView word = main.findViewById(R.id.tv_mode);
            // Waits up to 8 s for Main to show hot mode before opening the menu, since the menu
            // turns to that mode.
            until("hot mode on Main", () -> word.getText().toString().contains(main.getString(R.string.mode_hot)), 8000);
            ModeActivity menu = modeMenu(main);
            View circle = menu.findViewById(R.id.cLyt_menu);
            ImageView hot = menu.findViewById(R.id.menu_hot_image);
            // A top of 0 and a centre within 1 px of the circle's centre put the hot image at the
            // top.
            assertEquals(0, hot.getTop());
            assertEquals(circle.getWidth() / 2f, hot.getLeft() + hot.getWidth() / 2f, 1f);
            assertEquals(R.mipmap.mode_hot_down, shadowOf(hot.getDrawable()).getCreatedFromResId());

            View description = menu.findViewById(R.id.lyt_description);
            TextView name = menu.findViewById(R.id.tv_mode);
            TextView text = menu.findViewById(R.id.tv_description);
            tap(menu.findViewById(R.id.menu_aptitude_image));
            assertEquals(View.VISIBLE, description.getVisibility());
            // The mode name is shown with a trailing colon.
            assertEquals(menu.getString(R.string.mode_aptitude) + ":", name.getText().toString());
            assertEquals(menu.getString(R.string.mode_aptitude_description), text.getText().toString());
            heater(heaters, "aptitude mode", s -> s.optString("mode").equals("06"));

            View economic = menu.findViewById(R.id.menu_economic_image);
            tap(economic);
            // After the tap, economic has moved to the top.
            assertEquals(0, economic.getTop());
            assertEquals(menu.getString(R.string.mode_economic) + ":", name.getText().toString());
            assertEquals(menu.getString(R.string.mode_economic_description), text.getText().toString());
            heater(heaters, "economic mode", s -> s.optString("mode").equals("02"));

            // the mode at the top tapped again sets it again
            heaters.send("set GM0001 mode 01");
            heater(heaters, "standard mode", s -> s.optString("mode").equals("01"));
            tap(economic);
            heater(heaters, "economic mode again", s -> s.optString("mode").equals("02"));

            // a heater the cloud can't reach: the command's answer 01 opens the offline screen
            heaters.send("offline GM0001");
            tap(menu.findViewById(R.id.menu_aptitude_image));
            follow(DeviceOffLineActivity.class, 2500);
        }
    }
}
