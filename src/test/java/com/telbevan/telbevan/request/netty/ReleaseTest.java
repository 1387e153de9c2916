/*
 * Sends a status request over a live socket to the heater, then calls releaseSocket from a thread
 * that already holds the SocketHandler monitor while the answer comes in. The test passes only if
 * that thread finishes within five seconds, that is, if releasing does not block on the handler.
 */
package com.telbevan.telbevan.request.netty;

import static org.junit.Assert.assertFalse;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.StandIn;
import com.telbevan.telbevan.helper.RequestHelper;

import org.junit.Test;

public class ReleaseTest extends AppTest {

    @Test
    public void theSocketIsReleasedWhileTheHeatersAnswerComesIn() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            RequestHelper requests = RequestHelper.getInstance();
            requests.createSocket("127.0.0.2");
            until("the socket", requests::isLocalConnected, 5000);
            // With a null callback nothing waits on the answer, so it simply arrives while the
            // handler is held.
            SocketHelper.getInstance().sendMsg("{\"app_cmd\":\"61\",\"imei\":\"GM0001\",\"DevKey\":\"111111\"}", null);
            Thread release = new Thread(() -> {
                // the answer is read while releaseSocket holds the handler, as when the list resumes
                synchronized (SocketHandler.getIanstance()) {
                    try {
                        // Holding the monitor for 500 ms gives the heater's answer time to arrive
                        // before the release starts.
                        Thread.sleep(500);
                    } catch (InterruptedException ignored) {
                    }
                    requests.releaseSocket();
                }
            });
            // As a daemon, a thread that stays stuck cannot keep the JVM alive after the test
            // ends.
            release.setDaemon(true);
            release.start();
            release.join(5000);
            // A thread still alive after join(5000) means releaseSocket never returned.
            assertFalse("releasing the socket hangs", release.isAlive());
        }
    }
}
