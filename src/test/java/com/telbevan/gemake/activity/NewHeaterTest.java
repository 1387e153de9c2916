/*
 * Tries a heater found on the LAN but not saved. A wrong password toasts, leaves the row new and
 * saves nothing. The heater's own key 222222 turns the row online and stores its uid, key and name
 * in the database.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.sqlite.DeviceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class NewHeaterTest extends AppTest {

    /**
     * Clicks the row to open the password dialog, types into its single field and confirms.
     */
    private static void enterPassword(ListView list, int i, String password) {
        list.performItemClick(row(list, i), i, i);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_text)).setText(password);
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void aNewHeatersRightPasswordSavesItAndAWrongOneKeepsItNew() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0002:222222:GM-B:1.0.1:2.0")) {
            DeviceListActivity screen = start(DeviceListActivity.class, new Intent(app, DeviceListActivity.class));
            ListView list = screen.findViewById(R.id.lv_device);
            String newHeater = app.getString(R.string.device_status_new_device);
            int i = waitForRow(list, "GM0002", newHeater);

            enterPassword(list, i, "123123");
            assertEquals(app.getString(R.string.error_password), ShadowToast.getTextOfLatestToast());
            run(3000);
            // The row is looked up by uid again after each wait instead of reusing i, since the
            // list refreshes meanwhile.
            assertEquals(newHeater, status(list, rowOf(list, "GM0002")));
            assertTrue(DeviceManager.queryDevice(app).isEmpty());

            enterPassword(list, rowOf(list, "GM0002"), "222222");
            run(3000);
            assertEquals(app.getString(R.string.device_status_online), status(list, rowOf(list, "GM0002")));
            List<DeviceBean> saved = DeviceManager.queryDevice(app);
            assertEquals(1, saved.size());
            assertEquals("GM0002", saved.get(0).getUid());
            assertEquals("222222", saved.get(0).getKey());
            // The saved name is GM-B, the heater's own name, because the user never typed one.
            assertEquals("GM-B", saved.get(0).getName());
        }
    }
}
