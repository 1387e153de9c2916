/*
 * Checks that a screen-off broadcast drops the heater socket and keeps it down, and that a
 * screen-on broadcast opens it again. The connection state is read from the SocketHelper
 * singleton, the same object the app uses.
 */
package com.telbevan.gemake.common;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.activity.MainActivity;
import com.telbevan.telbevan.request.netty.SocketHelper;

import org.junit.Test;

public class ScreenChangeTest extends AppTest {

    private static boolean socket() {
        return SocketHelper.getInstance().isConnnected();
    }

    @Test
    public void screenOffReleasesTheHeaterSocketAndScreenOnCreatesItAgain() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            open("GM0001", true, MainActivity.class);
            // The socket must be up before screen-off, or the release check below would pass
            // without anything being released.
            until("the socket", ScreenChangeTest::socket, 5000);

            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            until("the socket released", () -> !socket(), 3000);
            // Running four more seconds after the release shows that nothing reconnects on its own
            // while the screen stays off.
            run(4000);
            assertFalse("released, not reconnected", socket());

            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            until("the socket again", ScreenChangeTest::socket, 5000);
        }
    }
}
