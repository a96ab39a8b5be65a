/*
 * Stands in for the records server's home services, both checking the accessToken header:
 * - soh_2.00.00/<pran>: the statement of holdings of the token's member, computed from the
 *   member's "holdings" (one tier-1 scheme each: name, units, NAV, amount), "amountInTransit" and
 *   "holdingsAsOn" in stubs/data/members.json; totalValue and tier1.total are the sum of the
 *   scheme amounts.
 * - logoutLite/<pran>: ends the token; later calls with it get "99996" (session ended).
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;

final class HomeServices {
    private HomeServices() {
    }

    static void register(StubServer server) {
        server.register("soh_2.00.00", call -> {
            String pran = call.tokenPran();
            JSONObject member = pran == null ? null : server.data.member(pran);
            if (member == null) {
                return Reply.sessionEnded();
            }
            String asOn = member.getString("holdingsAsOn");
            JSONArray holdings = member.getJSONArray("holdings");
            JSONArray schemes = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < holdings.length(); i++) {
                JSONObject holding = holdings.getJSONObject(i);
                total = total.add(new BigDecimal(holding.getString("amount")));
                schemes.put(new JSONObject().put("schemeId", String.valueOf(i + 1))
                        .put("schemeName", holding.getString("scheme")).put("units", holding.getString("units"))
                        .put("nav", holding.getString("nav")).put("navDate", asOn).put("value", holding.getString("amount")));
            }
            JSONObject tier1 = new JSONObject().put("total", total.toPlainString())
                    .put("amtInTransit", member.getString("amountInTransit")).put("message", "").put("schemes", schemes);
            return Reply.ok(new JSONObject().put("statusCode", "0").put("errorDescription", "")
                    .put("userName", member.getString("name")).put("asOnDate", asOn)
                    .put("totalValue", total.toPlainString()).put("tier1", tier1));
        });
        server.register("logoutLite", call -> {
            if (call.tokenPran() == null) {
                return Reply.sessionEnded();
            }
            server.tokens.end(call.header("accessToken"));
            return Reply.ok(new JSONObject().put("message", "Logged out successfully"));
        });
    }
}
