/*
 * Follows the add-heater path end to end. The list's add button opens ConfigureActivity with the
 * SSID field already set to the current Wi-Fi. Typing the password and checking the box pairs the
 * single heater, and the app goes back to the heater list. Afterwards the Wi-Fi password is kept
 * for that SSID, the heater's uid and key are in the database, and its row shows online.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.sqlite.DeviceManager;
import com.telbevan.gemake.utils.SharePreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ConfigureTest extends AppTest {

    @Test
    public void smartConfigPairsTheHeaterOfThisWifiAndSavesIt() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0009:999999:GM-N:1.0.1:2.0:smart=HomeWifi/secret123")) {
            DeviceListActivity first = start(DeviceListActivity.class, new Intent(app, DeviceListActivity.class));
            first.findViewById(R.id.tv_add_device).performClick();
            ConfigureActivity configure = follow(ConfigureActivity.class, 1000);
            assertEquals("HomeWifi", ((EditText) configure.findViewById(R.id.edt_ssid)).getText().toString());
            ((EditText) configure.findViewById(R.id.edt_key)).setText("secret123");
            ((CheckBox) configure.findViewById(R.id.cb_configure)).setChecked(true);

            // Pairing gets 30000 ms to finish and return to the list.
            DeviceListActivity list = follow(DeviceListActivity.class, 30000);
            assertEquals(app.getString(R.string.configure_success), ShadowToast.getTextOfLatestToast());
            // The password typed for HomeWifi must be stored under that SSID.
            assertEquals("secret123", SharePreferenceUtils.getStringValue(app, "key", "HomeWifi", ""));
            List<DeviceBean> saved = DeviceManager.queryDevice(app);
            assertEquals(1, saved.size());
            assertEquals("GM0009", saved.get(0).getUid());
            // 999999 was never typed; it is the heater's own key from its spec, so the key came
            // from the heater.
            assertEquals("999999", saved.get(0).getKey());
            ListView rows = list.findViewById(R.id.lv_device);
            waitForRow(rows, "GM0009", app.getString(R.string.device_status_online), true);
        }
    }
}
