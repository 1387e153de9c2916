/*
 * Turns a heater off with the main screen's switch and its confirmation dialog, which leads to
 * DeviceWaitActivity. It then turns the heater on with the wait screen's button, which returns to
 * MainActivity.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.common.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PowerTest extends AppTest {

    @Test
    public void theMainSwitchTurnsTheHeaterOffAndTheWaitButtonOn() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            saved("GM0001", "厨房", "111111");
            MainActivity main = open("GM0001", true, MainActivity.class);
            main.findViewById(R.id.iBtn_device_switch).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.btn_sure).performClick();
            DeviceWaitActivity wait = follow(DeviceWaitActivity.class, 5000);
            // The wait screen must still be up after 3 s rather than leaving on its own.
            run(3000);
            assertTrue(!wait.isFinishing());

            wait.findViewById(R.id.btn_start_device).performClick();
            follow(MainActivity.class, 5000);
            assertTrue(Session.getInstance().getDeviceBean().getStatusBean().isOpen());
            // Checked again 6 s later, so the on state must still hold and not be undone by later
            // status updates.
            run(6000);
            assertTrue(Session.getInstance().getDeviceBean().getStatusBean().isOpen());
        }
    }
}
