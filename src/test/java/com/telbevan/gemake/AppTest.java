package com.telbevan.gemake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telbevan.gemake.activity.DeviceListActivity;
import com.telbevan.gemake.bean.DeviceBean;
import com.telbevan.gemake.sqlite.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric the way a user does: the phone on a Wi-Fi whose gateway is this
 * machine, real time and the main looper's clock moving together, and each screen the app starts
 * created from the intent it sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();
    private ActivityController<? extends Activity> mFront;

    @Before
    public void phoneOnWifi() {
        app = RuntimeEnvironment.getApplication();
        wifi("HomeWifi", "127.0.0.1");
    }

    @After
    public void leaveScreens() {
        if (mFront != null) {
            mFront.pause().stop();
        }
        for (ActivityController<? extends Activity> screen : mScreens) {
            screen.destroy();
        }
        mScreens.clear();
        mFront = null;
    }

    /** The phone joins a Wi-Fi network whose DHCP gateway is the given loopback address. */
    protected void wifi(String ssid, String gateway) {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcpInfo = new DhcpInfo();
        String[] parts = gateway.split("\\.");
        for (int i = 3; i >= 0; i--) {
            dhcpInfo.gateway = (dhcpInfo.gateway << 8) | Integer.parseInt(parts[i]);
        }
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The phone leaves the Wi-Fi and uses mobile data. */
    protected void mobile() {
        network(ConnectivityManager.TYPE_MOBILE);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(type, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Saves a heater in the app's database, as pairing it earlier would have. */
    protected void saved(String id, String name, String key) {
        DeviceBean bean = new DeviceBean();
        bean.setUid(id);
        bean.setName(name);
        bean.setKey(key);
        DeviceManager.addDevice(app, bean);
    }

    /** The key the app's database holds for the heater, or "" when it isn't saved. */
    protected String savedKey(String id) {
        for (DeviceBean bean : DeviceManager.queryDevice(app)) {
            if (bean.getUid().equals(id)) {
                return bean.getKey();
            }
        }
        return "";
    }

    /** Lets ms of real time pass while the main looper runs what falls due in it. */
    protected static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs as {@link #run} until the condition holds, failing after ms. */
    protected static void until(String what, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            step();
        }
    }

    private static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Creates and resumes a screen from its intent, after pausing the one in front. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (mFront != null) {
            mFront.pause().stop();
            if (mFront.get().isFinishing()) {
                mFront.destroy();
                mScreens.remove(mFront);
            }
        }
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        mScreens.add(screen);
        mFront = screen;
        return screen.get();
    }

    /** Waits for the next screen the app starts, checks it is cls and opens it. */
    protected <T extends Activity> T follow(Class<T> cls, long ms) {
        Intent[] next = new Intent[1];
        until("a started " + cls.getSimpleName(),
                () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, ms);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return start(cls, next[0]);
    }

    /** The row of a list view at position, laid out as it shows. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The heater list as it shows: a line "name|id|status" per row. */
    protected static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            rows.append(((TextView) row.findViewById(R.id.tv_device_type)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tv_device_id)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tv_device_status)).getText()).append('\n');
        }
        return rows.toString();
    }

    /** The status text of the list's row at position. */
    protected static String status(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_device_status)).getText().toString();
    }

    /** Position of the heater's row in the list, or -1. */
    protected static int rowOf(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((DeviceBean) list.getAdapter().getItem(i)).getUid())) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the heater's row shows the status text and the heater is reachable. */
    protected static int waitForRow(ListView list, String id, String status) {
        return waitForRow(list, id, status, false);
    }

    /** As above; on the LAN: until the probe has found the heater's address too. */
    protected static int waitForRow(ListView list, String id, String status, boolean lan) {
        until(id + " " + status, () -> {
            int i = rowOf(list, id);
            DeviceBean bean = i < 0 ? null : (DeviceBean) list.getAdapter().getItem(i);
            return bean != null && bean.isOnline() && (!lan || bean.getIp() != null)
                    && status.equals(status(list, i));
        }, 20000);
        return rowOf(list, id);
    }

    /** Opens the heater list, waits for the heater to be online (on the LAN) and taps its row. */
    protected <T extends Activity> T open(String id, boolean lan, Class<T> screen) {
        DeviceListActivity deviceList = start(DeviceListActivity.class, new Intent(app, DeviceListActivity.class));
        ListView list = deviceList.findViewById(R.id.lv_device);
        int i = waitForRow(list, id, app.getString(R.string.device_status_online), lan);
        list.performItemClick(row(list, i), i, i);
        return follow(screen, 2000);
    }
}
