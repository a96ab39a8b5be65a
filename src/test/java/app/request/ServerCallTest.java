/*
 * Tests two parts of the app's request handling. OpenConnectionTask is pointed through the
 * npslite.server property at a local socket that accepts and closes without replying. Its onResult
 * must get "Socket time out" exactly once. ServerJsonRequest must read a reply by the request name
 * it had when it was built, not by the static requestName at parse time. The @After method calls
 * Backend.server() to point the app back at the local backend.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.ServerJsonRequest;
import nsdl.npslite.NSDLApplication;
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
        // Port 0 picks a free port, with a backlog of 50 and loopback only.
        try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // For each connection, the acceptor reads one byte, then try-with-resources closes the
            // socket without writing a reply. Once the server socket closes, accept throws and the
            // thread returns.
            Thread acceptor = new Thread(() -> {
                while (!dropping.isClosed()) {
                    try (Socket socket = dropping.accept()) {
                        socket.getInputStream().read();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            // A daemon thread does not keep the JVM alive if the test ends first.
            acceptor.setDaemon(true);
            acceptor.start();
            // Redirects the app's base URL to the dropping socket; the @After method sets it back.
            System.setProperty("npslite.server", "http://127.0.0.1:" + dropping.getLocalPort());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            final List<String> results = new ArrayList<>();
            // serviceName is static and is read when the task runs, so it is set before execute.
            OpenConnectionTask.serviceName = "version/checkVerLite";
            new OpenConnectionTask(activity) {
                @Override
                public void onResult(String str) {
                    results.add(str);
                }
            }.execute();

            assertTrue(Idle.until(() -> !results.isEmpty()));
            // Waits three more seconds so that a retry or a second callback would be caught by the
            // size check.
            Idle.forMillis(3000);
            assertEquals(1, results.size());
            assertEquals("Socket time out", results.get(0));
        }
    }

    /* The one-time password reply gives the access token though another request was made before it came. */
    @Test
    public void replyIsReadUnderItsOwnRequestName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // requestName is static. It is set to verifyOtp for the constructor and then changed, as
        // another request would change it before this reply arrives.
        ServerJsonRequest.requestName = "loginlite/verifyOtp";
        ServerJsonRequest verifyOtp = new ServerJsonRequest(activity, 0, "", null, null, null);
        ServerJsonRequest.requestName = "sub/accSummary";
        // Parses a reply directly, with a status code of 0, Success and an accessToken header, and
        // no network involved.
        verifyOtp.parseNetworkResponse(new NetworkResponse(200, "{}".getBytes(), false, 0, Arrays.asList(
                new Header("statusCode", "0"), new Header("Status", "Success"), new Header("accessToken", "token-7"))));
        // The token lands in NSDLApplication.accessToken, so the reply was handled as verifyOtp.
        assertEquals("token-7", NSDLApplication.accessToken);
    }
}
