package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Backend;
import support.Idle;

@RunWith(RobolectricTestRunner.class)
public class ServerCallTest {

    @After
    public void pointBackAtStandIn() {
        Backend.server();
    }

    /* A server that drops the connection without answering: the callback gets the timeout text, once. */
    @Test
    public void unansweredRequestReachesCallbackOnceAsTimeoutText() throws Exception {
        try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread acceptor = new Thread(() -> {
                while (!dropping.isClosed()) {
                    try (Socket socket = dropping.accept()) {
                        socket.getInputStream().read();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
            System.setProperty("npslite.server", "http://127.0.0.1:" + dropping.getLocalPort());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final List<String> results = new ArrayList<>();
            OpenConnectionTask.serviceName = "version/checkVerLite";
            new OpenConnectionTask(activity) {
                @Override
                public void onResult(String str) {
                    results.add(str);
                }
            }.execute();

            assertTrue(Idle.until(() -> !results.isEmpty()));
            Idle.forMillis(3000);
            assertEquals(1, results.size());
            assertEquals("Socket time out", results.get(0));
        }
    }
}
