/*
 * Checks three ways a pairing attempt ends with the start box unchecked. An empty SSID is refused
 * at once with a toast. A wrong Wi-Fi password runs until the app reports failure and saves no
 * heater. Switching to mobile data during pairing reports a lost network.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.sqlite.DeviceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ConfigureMistakesTest extends AppTest {

    @Test
    public void anEmptySsidAWrongPasswordAndALostWifiEachEndThePairing() throws Exception {
        // The heater is given HomeWifi and secret123 for pairing, and the wrong password used
        // below does not match them.
        try (StandIn heaters = new StandIn("--heater", "GM0009:999999:GM-N:1.0.1:2.0:smart=HomeWifi/secret123")) {
            ConfigureActivity configure = start(ConfigureActivity.class, new Intent(app, ConfigureActivity.class));
            EditText ssid = configure.findViewById(R.id.edt_ssid);
            EditText key = configure.findViewById(R.id.edt_key);
            CheckBox start = configure.findViewById(R.id.cb_configure);

            ssid.setText("");
            start.setChecked(true);
            assertEquals(app.getString(R.string.ssid_null), ShadowToast.getTextOfLatestToast());
            assertFalse(start.isChecked());

            ssid.setText("HomeWifi");
            key.setText("wrong-password");
            start.setChecked(true);
            run(5000);
            // The main looper's clock is moved 56 s on after the 5 s run, so any main-thread timer
            // due within that span fires without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
            assertEquals(app.getString(R.string.configure_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(start.isChecked());
            // A failed pairing must leave the database without any heater.
            assertEquals(0, DeviceManager.queryDevice(app).size());

            start.setChecked(true);
            // Pairing runs 1.5 s before the network switches to mobile, so the loss lands in the
            // middle of pairing.
            run(1500);
            mobile();
            run(1500);
            assertEquals(app.getString(R.string.net_disconnect), ShadowToast.getTextOfLatestToast());
            assertFalse(start.isChecked());
        }
    }
}
