/*
 * Checks MainActivity's firmware update flow against a cloud heater that reports a newer version.
 * Confirming updates the heater, and cancelling stores a flag that stops the dialog from coming
 * back. A newest version that is higher by numeric parts is still offered. updateDialog opens the
 * heater and polls for a showing dialog whose title is update_device. logged counts MainActivity
 * log lines by their ending, so the test can tell how many updates finished.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.StandIn;
import com.telbevan.gemake.common.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class UpdateTest extends AppTest {

    /** Opens the heater and waits for the update dialog MainActivity shows. */
    private Dialog updateDialog(String id) {
        open(id, false, MainActivity.class);
        // A one-element array lets the lambda keep the dialog it found; the poll gives up after 10
        // s.
        Dialog[] dialog = new Dialog[1];
        until("the update dialog", () -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && app.getString(R.string.update_device).equals(
                ((TextView) dialog[0].findViewById(R.id.tv_dialog_title)).getText().toString()), 10000);
        return dialog[0];
    }

    /** How many of MainActivity's log lines end with the text. */
    private static long logged(String text) {
        // Counts every matching line logged under the tag since the test began, not only new ones.
        return ShadowLog.getLogsForTag("MainActivity").stream().filter(item -> item.msg.endsWith(text)).count();
    }

    @Test
    public void sureUpdatesACloudHeaterToTheNewestVersionAndCancelIsNotAskedAgain() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0:cloud,newest=1.0.2",
                "--heater", "GM0002:222222:GM-B:1.1.0:2.0")) {
            saved("GM0001", "厨房", "111111");
            updateDialog("GM0001").findViewById(R.id.btn_sure).performClick();
            until("onFinish(true)", () -> logged("onFinish----->true") > 0, 20000);
            // dump makes the heater write its state to output(), where the new version is searched
            // for.
            heaters.send("dump");
            until("the heater at 1.0.2",
                    () -> heaters.output().stream().anyMatch(line -> line.contains("\"version\":\"1.0.2\"")), 3000);

            heaters.send("set GM0001 newest 1.0.3");
            Dialog dialog = updateDialog("GM0001");
            dialog.findViewById(R.id.btn_cancel).performClick();
            // Cancel must write update=false; the default of true means a missing key would fail
            // this check.
            assertFalse(app.getSharedPreferences(Constant.SharePerference, 0).getBoolean("update", true));
            // Count of dialogs shown before reopening; if it is the same 5 s later, no update
            // dialog appeared.
            int shown = ShadowDialog.getShownDialogs().size();
            open("GM0001", false, MainActivity.class);
            run(5000);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());

            // 1.1.0 is newer than 1.0.10; another heater on the LAN already at 1.1.0 is not GM0001
            heaters.send("set GM0001 version 1.0.10");
            heaters.send("set GM0001 newest 1.1.0");
            // Puts the flag back to true so the dialog can show again for the version-comparison
            // case.
            app.getSharedPreferences(Constant.SharePerference, 0).edit().putBoolean("update", true).commit();
            updateDialog("GM0001").findViewById(R.id.btn_sure).performClick();
            heaters.send("set GM0001 newest 1.1.9");
            run(12000);
            // The total stays at the single line from the first update. So the second confirm has
            // not logged a finish, even though GM0002 on the LAN already reports 1.1.0.
            assertEquals(1, logged("onFinish----->true"));
        }
    }
}
