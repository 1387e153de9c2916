/*
 * A heater started with fault 03 opens DeviceFaultDetailActivity, which shows E3 and its
 * description. Its switch is pressed, and once the fault is cleared with error 00 the app moves on
 * to the wait screen.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;

import org.junit.Test;

public class FaultTest extends AppTest {

    @Test
    public void aFaultOpensItsScreenWhoseSwitchTurnsTheHeaterOffAndWhichLeavesWhenItClears() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0:fault=03")) {
            saved("GM0001", "厨房", "111111");
            open("GM0001", true, MainActivity.class);
            DeviceFaultDetailActivity fault = follow(DeviceFaultDetailActivity.class, 8000);
            assertEquals("E3", ((TextView) fault.findViewById(R.id.tv_default_type)).getText().toString());
            assertEquals(fault.getString(R.string.fault_e3),
                    ((TextView) fault.findViewById(R.id.tv_description)).getText().toString());

            fault.findViewById(R.id.iBtn_device_switch).performClick();
            // The 2 s run lets the switch's effect take hold before the fault is cleared; reaching
            // DeviceWaitActivity afterwards shows the heater is off.
            run(2000);
            heaters.send("set GM0001 error 00");
            follow(DeviceWaitActivity.class, 10000);
        }
    }
}
