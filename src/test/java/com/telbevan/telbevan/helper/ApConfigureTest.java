/*
 * Drives ApConfigureHelper twice against the heater given in the --heater spec, whose ap field
 * names the network and password it accepts. The first run sends a wrong password, so the heater
 * never answers and the timeout has to end it. The second run sends the right password, and its
 * onSuccess bean should carry the heater's id, key, type and address. stopApConfigure is called
 * after each run so that the next start begins with nothing left receiving.
 */
package com.telbevan.telbevan.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.StandIn;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.expetion.ConfigureException;
import com.telbevan.telbevan.listener.ConfigureListener;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApConfigureTest extends AppTest {

    @Test
    public void apConfigHandsTheHeatersAnswerToTheListener() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0007:777777:GM-P:1.0.1:2.0:ap=HomeWifi/secret123")) {
            wifi("GM-P", "127.0.0.2");
            // no answer: after 100 s the listener hears one failure and the receiving ends
            List<Exception> failures = new CopyOnWriteArrayList<>();
            ApConfigureHelper.getInstance().startApConfigure(app, "HomeWifi", "wrong", new ConfigureListener() {
                @Override
                public void onSuccess(DeviceItemBean bean) {
                }

                @Override
                public void onFailed(Exception e) {
                    failures.add(e);
                }
            });
            run(500);
            // idleFor moves the main looper's clock forward 100 seconds, so the timeout posted
            // there fires without a real wait. The run calls on either side give the rest of the
            // work time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
            run(1000);
            ApConfigureHelper.getInstance().stopApConfigure();
            // Exactly one failure is expected, so the timeout must report once and not once for
            // each retry or each message.
            assertEquals(1, failures.size());
            assertTrue(failures.get(0) instanceof ConfigureException);
            run(500);

            // A one-element array lets the anonymous listener store the bean, because a captured
            // local variable must be effectively final.
            DeviceItemBean[] paired = new DeviceItemBean[1];
            ApConfigureHelper.getInstance().startApConfigure(app, "HomeWifi", "secret123", new ConfigureListener() {
                @Override
                public void onSuccess(DeviceItemBean bean) {
                    paired[0] = bean;
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
            until("the heater's answer", () -> paired[0] != null, 10000);
            ApConfigureHelper.getInstance().stopApConfigure();
            assertEquals("GM0007", paired[0].getDeviceId());
            assertEquals("777777", paired[0].getKey());
            assertEquals("GM-P", paired[0].getMcutypeName());
            assertEquals("127.0.0.2", paired[0].getIp());
        }
    }
}
