/*
 * Checks the launch path: the launcher intent names AppStartActivity, the splash icon carries an
 * animation, and no earlier than 2 s after start the app shows DeviceListActivity with its add
 * button and finishes the splash.
 */
package com.telbevan.gemake.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.R;
import com.telbevan.gemake.common.GemakeApplication;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsTheSplashThenTheHeaterList() {
        assertTrue(app instanceof GemakeApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AppStartActivity.class.getName(), launch.getComponent().getClassName());

        // The time is taken before start, so the gap checked below covers the whole splash,
        // including its creation.
        long started = SystemClock.uptimeMillis();
        AppStartActivity splash = start(AppStartActivity.class, launch);
        ImageView icon = splash.findViewById(R.id.icon_animation);
        assertNotNull(icon.getAnimation());

        // The 3000 ms limit leaves room above the 2000 ms minimum that is asserted next.
        DeviceListActivity list = follow(DeviceListActivity.class, 3000);
        assertTrue(SystemClock.uptimeMillis() - started >= 2000);
        assertTrue(splash.isFinishing());
        TextView add = list.findViewById(R.id.tv_add_device);
        assertEquals(list.getString(R.string.label_add_device), add.getText().toString());
    }
}
