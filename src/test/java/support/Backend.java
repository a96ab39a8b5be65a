package support;

import stub.StubServer;

/* Test support: the backend stand-in, started once, with the app's server setting pointed at it. */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    /* The running stand-in; also (re)points the setting "npslite.server" at it. */
    public static synchronized StubServer server() {
        try {
            if (server == null) {
                server = StubServer.start();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("npslite.server", server.baseUrl());
        return server;
    }
}
