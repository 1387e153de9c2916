/*
 * Checks the heater list for five heaters. Saved ones reached on the LAN or only through the cloud
 * show as online, the offline one as offline, and the one saved with a wrong key with a password
 * error. The unsaved heater found on the LAN shows as new, listed after the saved ones under its
 * own name.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;

import org.junit.Test;

public class DeviceListTest extends AppTest {

    @Test
    public void savedLanAndCloudHeatersShowWithTheirStatus() throws Exception {
        try (StandIn heaters = new StandIn(
                "--heater", "GM0001:111111:GM-A:1.0.1:2.0",
                "--heater", "GM0002:222222:GM-B:1.0.1:2.0",
                "--heater", "GM0003:333333:GM-C:1.0.1:2.0:cloud",
                "--heater", "GM0004:444444:GM-D:1.0.1:2.0:offline",
                "--heater", "GM0005:555555:GM-E:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            saved("GM0003", "浴室", "333333");
            saved("GM0004", "阳台", "444444");
            saved("GM0005", "客厅", "000000");
            DeviceListActivity screen = start(DeviceListActivity.class, new Intent(app, DeviceListActivity.class));
            ListView list = screen.findViewById(R.id.lv_device);
            // Each row reads name|uid|status. Saved heaters keep their saved names and order, and
            // the unsaved GM0002 comes last with GM-B, the name from its spec.
            String expected = "厨房|GM0001|在线\n浴室|GM0003|在线\n阳台|GM0004|离线\n客厅|GM0005|密码错误\n"
                    + "GM-B|GM0002|新设备\n";
            until("the heater list " + expected, () -> expected.equals(rows(list)), 20000);
            // Checking again after 5 s shows the list stays in this state rather than only passing
            // through it.
            run(5000);
            assertEquals(expected, rows(list));
        }
    }
}
