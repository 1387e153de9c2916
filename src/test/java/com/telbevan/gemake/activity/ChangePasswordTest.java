/*
 * Drives the change-password dialog from the heater list's long-press menu against a LAN heater,
 * an offline one, one saved with a key different from its own, and a cloud-only one. The offline
 * and wrong-key heaters are refused with toasts. For GM0001 each input check is hit in turn before
 * a valid change, which must end up as the saved key. The last part changes the cloud heater's key
 * while a socket to GM0001 is open.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.telbevan.helper.RequestHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordTest extends AppTest {

    /**
     * Finds the row by uid, calls the long-click listener directly, and presses the
     * change-password button in the menu. It then returns the latest dialog, which is the password
     * dialog when the heater qualifies. When the heater is refused, the caller checks the toast
     * instead.
     */
    private static Dialog longPress(ListView list, String id) {
        int i = rowOf(list, id);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.btn_change_pwd).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills the three fields, presses confirm and returns the latest toast text. The same dialog
     * is reused for every failing input, so each rejected try must leave it open.
     */
    private String sure(Dialog dialog, String oldPwd, String newPwd, String surePwd) {
        ((EditText) dialog.findViewById(R.id.edt_old_pwd)).setText(oldPwd);
        ((EditText) dialog.findViewById(R.id.edt_new_pwd)).setText(newPwd);
        ((EditText) dialog.findViewById(R.id.edt_sure_pwd)).setText(surePwd);
        dialog.findViewById(R.id.btn_sure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theDialogChecksItsInputThenTheHeaterTakesTheNewKeyAndTheAppSavesIt() throws Exception {
        try (StandIn heaters = new StandIn(
                "--heater", "GM0001:111111:GM-A:1.0.1:2.0",
                "--heater", "GM0004:444444:GM-D:1.0.1:2.0:offline",
                "--heater", "GM0005:555555:GM-E:1.0.1:2.0",
                "--heater", "GM7G01:192837:CL-1:1.0.0:1.0:cloud")) {
            // The saved key is 111111, the same key the heater was started with.
            saved("GM0001", "厨房", "111111");
            saved("GM0004", "阳台", "444444");
            // GM0005 is saved with 000000 while the heater was started with 555555, which gives
            // its row the wrong-password status awaited below.
            saved("GM0005", "客厅", "000000");
            saved("GM7G01", "书房", "192837");
            DeviceListActivity screen = start(DeviceListActivity.class, new Intent(app, DeviceListActivity.class));
            ListView list = screen.findViewById(R.id.lv_device);
            waitForRow(list, "GM0001", app.getString(R.string.device_status_online), true);
            until("GM0005's wrong password", () -> {
                int i = rowOf(list, "GM0005");
                return i >= 0 && ((com.telbevan.gemake.bean.DeviceBean) list.getAdapter().getItem(i))
                        .getDeviceStatus() == com.telbevan.gemake.bean.DeviceStatus.ERROR_PASSWORD;
            }, 10000);

            longPress(list, "GM0004");
            run(100);
            assertEquals(app.getString(R.string.device_is_not_online), ShadowToast.getTextOfLatestToast());
            longPress(list, "GM0005");
            run(100);
            assertEquals(app.getString(R.string.device_error_password), ShadowToast.getTextOfLatestToast());

            Dialog dialog = longPress(list, "GM0001");
            // Each case breaks one rule: an empty old password, a new one of only 4 characters, an
            // old one other than the saved 111111, and a confirmation that differs from the new
            // one.
            assertEquals(app.getString(R.string.toast_pwd_not_null), sure(dialog, "", "222222", "222222"));
            assertEquals(app.getString(R.string.toast_pwd_not_length), sure(dialog, "111111", "2222", "2222"));
            assertEquals(app.getString(R.string.toast_pwd_error), sure(dialog, "123456", "222222", "222222"));
            assertEquals(app.getString(R.string.toast_pwd_not_equal), sure(dialog, "111111", "222222", "333333"));
            sure(dialog, "111111", "222222", "222222");
            until("the new key saved", () -> "222222".equals(savedKey("GM0001")), 5000);
            // Lets the list settle for 5 s after the change before GM0001's row must be online
            // again.
            run(5000);
            waitForRow(list, "GM0001", app.getString(R.string.device_status_online), true);

            // a heater reached only through the cloud: its request goes to its server, even while a
            // socket to another heater is open
            longPress(list, "GM0001").dismiss();
            until("the socket to GM0001", () -> RequestHelper.getInstance().isLocalConnected(), 5000);
            waitForRow(list, "GM7G01", app.getString(R.string.device_status_online));
            // 192837 is GM7G01's own key from its spec and the key saved for it.
            sure(longPress(list, "GM7G01"), "192837", "564738", "564738");
            until("the cloud heater's new key saved", () -> "564738".equals(savedKey("GM7G01")), 5000);
        }
    }
}
