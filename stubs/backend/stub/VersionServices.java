/*
 * Stands in for the records server's version check (version/checkVerLite), which the login
 * screen calls when it opens. Data: stubs/data/version.json, "minVersion" (the lowest app
 * version still served) and "downtime" (a notice; empty when the service is up).
 * - The app's version (header maVer) below minVersion: verFlag "N" (the app offers the update).
 * - Otherwise verFlag "Y".
 * - A downtime notice set: statusCode "0" with the status "404" in the Status header (and the
 *   body's "status"), the notice text in the body's "message"; LoginFragment.handleStatusCode
 *   shows the downtime notice for the status "404".
 */
package stub;

import org.json.JSONObject;

final class VersionServices {
    private VersionServices() {
    }

    static void register(StubServer server) {
        server.register("version/checkVerLite", call -> {
            JSONObject version = server.data.file("version");
            String downtime = version.optString("downtime");
            if (!downtime.isEmpty()) {
                return Reply.status("0", "404", new JSONObject().put("status", "404").put("message", downtime))
                        .header("verFlag", "Y");
            }
            boolean outdated = compare(call.header("maVer"), version.getString("minVersion")) < 0;
            return Reply.ok(new JSONObject().put("status", "0")).header("verFlag", outdated ? "N" : "Y");
        });
    }

    /* Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
