/*
 * Checks the double back press on the heater list. A single press only toasts, and a second press
 * 2.5 s later toasts again because the window has passed. A press right after that kills the app's
 * process and calls System.exit(0).
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Process;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class ExitTest extends AppTest {

    private void backToasts(DeviceListActivity list) {
        // Counting toasts proves each press shows exactly one, not just that the latest text
        // matches.
        int toasts = ShadowToast.shownToastCount();
        list.onBackPressed();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.toast_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsOnTheListLeavesTheAppTheFirstPressToasts() {
        DeviceListActivity list = start(DeviceListActivity.class, new Intent(app, DeviceListActivity.class));
        backToasts(list);
        run(2500);
        backToasts(list);
        // Two presses 2.5 s apart must not end the app.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        SecurityManager old = System.getSecurityManager();
        // A SecurityManager that allows everything except exit turns System.exit into an
        // exception, so the JVM running the tests survives the call.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            list.onBackPressed();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The kill is recorded even though exit threw, so the process is killed before System.exit
        // is reached.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
