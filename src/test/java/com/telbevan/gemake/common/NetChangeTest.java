/*
 * Switches the test's network between mobile data and wifi and sends CONNECTIVITY_ACTION, then
 * checks the app's local socket and isLocal flags. On wifi the app finds the LAN heater and opens
 * a socket to it. On mobile data the socket is dropped and the temperature arrives through the
 * cloud. Back on wifi the app reconnects to the heater's known address.
 */
package com.telbevan.gemake.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.telbevan.helper.RequestHelper;

import org.junit.Test;

public class NetChangeTest extends AppTest {

    private static boolean socket() {
        return RequestHelper.getInstance().isLocalConnected();
    }

    private void changed() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs 100 ms after each broadcast so receivers act before the checks.
        run(100);
    }

    @Test
    public void onWifiTheAppSearchesOrReconnectsTheHeaterAndOnMobileDataItUsesTheCloud() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0:cloud")) {
            saved("GM0001", "厨房", "111111");
            mobile();
            open("GM0001", false, MainActivity.class);
            heaters.send("lan GM0001 on");
            wifi("HomeWifi", "127.0.0.1");
            changed();
            until("the socket to the heater the LAN search found", NetChangeTest::socket, 15000);
            assertEquals("127.0.0.2", com.telbevan.telbevan.request.netty.Session.getInstance().getHost());

            MainActivity main = open("GM0001", true, MainActivity.class);
            until("the socket", NetChangeTest::socket, 5000);
            // This Session is the one in this package, not the netty Session checked above; both
            // flags must agree.
            assertTrue(Constant.isLocal && Session.getInstance().isLocal());
            heaters.send("lan GM0001 off");
            mobile();
            changed();
            // Both flags are false right after the change to mobile; the socket itself may take up
            // to 5 s to close.
            assertFalse(Constant.isLocal || Session.getInstance().isLocal());
            until("the socket gone", () -> !socket(), 5000);
            heaters.send("set GM0001 water 52");
            TextView temperature = main.findViewById(R.id.tv_temperature);
            until("the temperature from the cloud", () -> "52".equals(temperature.getText().toString()), 10000);

            heaters.send("lan GM0001 on");
            run(3000);
            // The heater coming back on the LAN does not by itself bring the socket back; the wifi
            // change below does.
            assertFalse(socket());
            wifi("HomeWifi", "127.0.0.1");
            changed();
            until("the socket to the heater's known address", NetChangeTest::socket, 5000);
        }
    }
}
