/*
 * Opens three saved heaters in turn. The one that is on and on the LAN leads to MainActivity over
 * a local socket, the off one to DeviceWaitActivity, and the cloud-only one to MainActivity, which
 * gets its readings without a local socket.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.common.Session;
import com.telbevan.telbevan.helper.RequestHelper;

import org.junit.Test;

public class OpenHeaterTest extends AppTest {

    @Test
    public void anOnHeaterOpensTheMainScreenAndAnOffOneTheWaitScreenLocallyOrThroughTheCloud() throws Exception {
        try (StandIn heaters = new StandIn(
                "--heater", "GM0001:111111:GM-A:1.0.1:2.0",
                "--heater", "GM0002:222222:GM-B:1.0.1:2.0:off",
                "--heater", "GM0003:333333:GM-C:1.0.1:2.0:cloud")) {
            saved("GM0001", "厨房", "111111");
            saved("GM0002", "浴室", "222222");
            saved("GM0003", "阳台", "333333");

            MainActivity main = open("GM0001", true, MainActivity.class);
            until("the socket to the heater", () -> RequestHelper.getInstance().isLocalConnected(), 3000);
            // The heater's address found on the LAN must be stored in the session's device.
            assertEquals("127.0.0.2", Session.getInstance().getDeviceBean().getIp());
            main.findViewById(R.id.iv_back_close).performClick();
            follow(DeviceListActivity.class, 1000);

            open("GM0002", true, DeviceWaitActivity.class);

            MainActivity cloudMain = open("GM0003", false, MainActivity.class);
            TextView temperature = cloudMain.findViewById(R.id.tv_temperature);
            heaters.send("set GM0003 water 52");
            until("the temperature the cloud reports", () -> "52".equals(temperature.getText().toString()), 10000);
            // The new temperature reached the screen with no local socket open, so it came through
            // the cloud.
            assertFalse(RequestHelper.getInstance().isLocalConnected());
        }
    }
}
