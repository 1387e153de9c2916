/*
 * Exercises the library's public calls against one heater. A LAN search finds the heater's id,
 * address, key and version. RequestHelper then opens a socket and sends requests, which are
 * answered either through the registered listener or through each request's own callback. HTTP
 * requests are checked for cancellation by tag. A ClientDecoder on an EmbeddedChannel is checked
 * to split two frames that arrive in one buffer into two messages.
 */
package com.telbevan.telbevan.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telbevan.gemake.AppTest;
import com.telbevan.gemake.StandIn;
import com.telbevan.telbevan.bean.DeviceItemBean;
import com.telbevan.telbevan.listener.ISearchCallBack;
import com.telbevan.telbevan.listener.ResponseCallBack;
import com.telbevan.telbevan.probe.ProbeHelper;
import com.telbevan.telbevan.request.http.HttpRequestHelper;
import com.telbevan.telbevan.request.http.ResponseCallback;
import com.telbevan.telbevan.request.netty.ClientDecoder;
import com.telbevan.telbevan.request.netty.msg.BaseMsg;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class LibraryCallsTest extends AppTest {
    /**
     * This is status command 61 for GM0001 with its key, and it is sent both over the socket and
     * over HTTP.
     */
    private static final String STATUS = "{\"app_cmd\":\"61\",\"imei\":\"GM0001\",\"DevKey\":\"111111\"}";

    /**
     * The flag is set on success or failure alike, so it records that any answer arrived, not
     * which kind.
     */
    private static ResponseCallback answered(AtomicBoolean flag) {
        return new ResponseCallback() {
            @Override
            public void receiveSuccess(JSONObject response) {
                flag.set(true);
            }

            @Override
            public void receiveFailed(String msg) {
                flag.set(true);
            }
        };
    }

    /**
     * Each entry is "name type" or "name failed", so the test can tell which caller got which
     * answer.
     */
    private static ResponseCallBack answer(List<String> answers, String name) {
        return new ResponseCallBack() {
            @Override
            public void onSuccess(int type, JSONObject response) {
                answers.add(name + " " + type);
            }

            @Override
            public void onFailed(Exception e) {
                answers.add(name + " failed");
            }
        };
    }

    @Test
    public void searchFindsTheHeaterTheListenerHearsItsAnswersAndACancelledRequestNeverAnswers() throws Exception {
        try (StandIn heaters = new StandIn("--heater", "GM0001:111111:GM-A:1.0.1:2.0")) {
            ProbeHelper.mInstance.startProbe(app, null);   // a probe already running: the search takes over
            List<DeviceItemBean> found = new CopyOnWriteArrayList<>();
            SearchLocalDevice.mInstance.startSearch(app, new ISearchCallBack() {
                @Override
                public void onSuccess(DeviceItemBean bean) {
                    found.add(bean);
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
            until("the heater on the LAN", () -> !found.isEmpty(), 10000);
            SearchLocalDevice.mInstance.stopSearch();
            DeviceItemBean heater = found.get(0);
            // The id, key and version match the --heater spec, and the address is where the heater
            // was found.
            assertEquals("GM0001 127.0.0.2 111111 1.0.1", heater.getDeviceId() + " " + heater.getIp() + " "
                    + heater.getKey() + " " + heater.getVersion());

            List<JSONObject> heard = new CopyOnWriteArrayList<>();
            RequestHelper requests = RequestHelper.getInstance();
            // Requests sent with a null callback are answered only through this listener, which is
            // why the next two waits count entries in heard.
            requests.registerListener((type, response) -> heard.add(response));
            requests.createSocket(heater.getIp());
            until("the socket", requests::isLocalConnected, 5000);
            requests.requestData(heater, STATUS, null);
            until("the status answer heard", () -> heard.size() == 1, 5000);
            requests.requestData(heater, "{\"app_cmd\":\"60\",\"imei\":\"GM0001\",\"data0\":\"0102\"}", null);
            until("the command answer heard", () -> heard.size() == 2, 5000);
            // Each answer's wifi_cmd echoes the app_cmd that was sent. Here the status answer
            // carries suc "00" and the command answer carries suc "e0".
            assertEquals("61 00 60 e0", heard.get(0).getInt("wifi_cmd") + " " + heard.get(0).getString("suc") + " "
                    + heard.get(1).getInt("wifi_cmd") + " " + heard.get(1).getString("suc"));

            // the second request waits for the first one's answer; each answer reaches its own caller
            List<String> answers = new CopyOnWriteArrayList<>();
            requests.requestData(heater, STATUS, answer(answers, "status"));
            requests.requestData(heater, "{\"app_cmd\":\"60\",\"imei\":\"GM0001\",\"data0\":\"0101\"}",
                    answer(answers, "command"));
            until("both answers", () -> answers.size() == 2, 8000);
            // The check uses contains, so the two answers may arrive in either order as long as
            // each reaches its own callback.
            assertTrue(answers.toString(), answers.contains("status 61") && answers.contains("command 60"));

            AtomicBoolean dropped = new AtomicBoolean();
            AtomicBoolean kept = new AtomicBoolean();
            HttpRequestHelper.sendHttpRequest("http://127.0.0.1:6001", STATUS, "dropped", answered(dropped));
            HttpRequestHelper.sendHttpRequest("http://127.0.0.1:6001", STATUS, "kept", answered(kept));
            // Only the request tagged "dropped" is cancelled, and both requests go to the same
            // port, so the kept request shows the server did answer.
            HttpRequestHelper.cancelHttpRequest("dropped");
            until("the kept request's answer", kept::get, 5000);
            // One more second after the kept answer gives a late answer to the dropped request
            // time to show up before the check.
            run(1000);
            assertFalse(dropped.get());

            // two of the heater's frames read at once are two answers
            EmbeddedChannel channel = new EmbeddedChannel(new ClientDecoder());
            // Each frame is "##", a four-digit hex length, the JSON body and "&&". For example,
            // 001a is 26, the length of {"wifi_cmd":61,"suc":"00"}.
            channel.writeInbound(Unpooled.copiedBuffer("##001a{\"wifi_cmd\":61,\"suc\":\"00\"}&&"
                    + "##001a{\"wifi_cmd\":60,\"suc\":\"e0\"}&&", StandardCharsets.UTF_8));
            // getUid gives each message's wifi_cmd, so "61 60" means both frames were decoded, and
            // in the order they arrived.
            assertEquals("61 60", ((BaseMsg) channel.readInbound()).getUid() + " "
                    + ((BaseMsg) channel.readInbound()).getUid());
        }
    }
}
