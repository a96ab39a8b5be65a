package support;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/*
 * Test support: the backend stand-in, with the app's server setting pointed at it. Each test
 * (each new Robolectric application) gets a fresh stand-in, so data changes, one-time
 * passwords, tokens and recorded requests do not carry over from one test to the next.
 */
public final class Backend {
    private static StubServer server;
    private static Application startedFor;

    private Backend() {
    }

    /* The stand-in of the running test; also (re)points the setting "npslite.server" at it. */
    public static synchronized StubServer server() {
        Application application = RuntimeEnvironment.getApplication();
        try {
            if (server == null || startedFor != application) {
                if (server != null) {
                    server.stop();
                }
                server = StubServer.start();
                startedFor = application;
                FileRoots.forget();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("npslite.server", server.baseUrl());
        return server;
    }
}
