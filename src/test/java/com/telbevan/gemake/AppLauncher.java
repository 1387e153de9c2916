package com.telbevan.gemake;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.telbevan.gemake.activity.DeviceListActivity;

import org.junit.Test;

/**
 * Starts the app (README: "Start the app"): the stand-ins with three heaters, then the manifest's
 * launcher activity under Robolectric; prints each screen it passes and the heater list it shows.
 * Not a test: its name keeps it out of the default test run.
 */
public class AppLauncher extends AppTest {

    @Test
    public void startTheApp() throws Exception {
        try (StandIn heaters = new StandIn(
                "--heater", "GM0001:111111:GM-A:1.0.1:2.0",
                "--heater", "GM0002:222222:GM-B:1.0.1:2.0:off",
                "--heater", "GM0003:333333:GM-C:1.0.1:2.0:cloud")) {
            saved("GM0001", "厨房", "111111");
            saved("GM0003", "浴室", "333333");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                    launch);
            System.out.println("screen: " + splash.getClass().getSimpleName());
            DeviceListActivity screen = follow(DeviceListActivity.class, 5000);
            System.out.println("screen: " + screen.getClass().getSimpleName());
            run(8000);
            ListView list = screen.findViewById(R.id.lv_device);
            System.out.print(rows(list).replaceAll("(?m)^", "heater: "));
        }
    }
}
