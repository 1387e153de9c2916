/*
 * Drives DeviceListActivity with two StandIn heaters that also have saved records. It long-presses
 * one row to rename that heater and another row to delete its heater. It then checks both the list
 * and the devices DeviceManager has stored. longPress finds a row by uid, calls the list's
 * long-click listener directly and returns the latest dialog, which the test uses as the action
 * menu.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.sqlite.DeviceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class RenameDeleteTest extends AppTest {

    /**
     * Calls the listener instead of simulating a touch, passing the row index as both position and
     * id. It returns whichever dialog was shown last, so it is only useful right after the
     * listener has opened its menu.
     */
    private static Dialog longPress(ListView list, String id) {
        int i = rowOf(list, id);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLongPressRenamesOrDeletesAHeaterInTheListAndTheDatabase() throws Exception {
        try (StandIn heaters = new StandIn(
                "--heater", "GM0001:111111:GM-A:1.0.1:2.0",
                "--heater", "GM0004:444444:GM-D:1.0.1:2.0:offline")) {
            saved("GM0001", "厨房", "111111");
            saved("GM0004", "阳台", "444444");
            DeviceListActivity screen = start(DeviceListActivity.class, new Intent(app, DeviceListActivity.class));
            ListView list = screen.findViewById(R.id.lv_device);
            // Waits until GM0001 shows as online, so the rows exist before any long press.
            waitForRow(list, "GM0001", app.getString(R.string.device_status_online), true);

            longPress(list, "GM0001").findViewById(R.id.btn_change_name).performClick();
            // The rename button opens a second dialog, which is now the latest one.
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.edt_text)).setText("主卫");
            rename.findViewById(R.id.btn_sure).performClick();
            run(3000);
            // The row is looked up again by uid instead of reusing an earlier index.
            TextView name = row(list, rowOf(list, "GM0001")).findViewById(R.id.tv_device_type);
            assertEquals("主卫", name.getText().toString());

            longPress(list, "GM0004").findViewById(R.id.btn_delete_device).performClick();
            run(3000);
            // rowOf gives -1 once no row carries the uid.
            assertEquals(-1, rowOf(list, "GM0004"));
            // Only GM0001 may remain in the database, and it must carry the new name, so both the
            // rename and the delete were written to storage.
            List<DeviceBean> saved = DeviceManager.queryDevice(app);
            assertEquals(1, saved.size());
            assertEquals("GM0001", saved.get(0).getUid());
            assertEquals("主卫", saved.get(0).getName());
        }
    }
}
