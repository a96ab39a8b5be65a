/*
 * Stands in for the records server's account services, each for the member of the access token
 * (header accessToken) whose PRAN is the path remainder; another or no token gets "99996".
 * - sub/accSummary/<pran>: the account summary, {"tier1Summary": {pran, userName, addLine1-6,
 *   emailId, mobNumber, tier1Sts, popRegNo(Label), popName(Label), contriFrequency, schemeChoice,
 *   pensionAmt, contriAmt}} from the member's data.
 * - lite/epran/<pran>: the member's ePRAN card as a PDF, {"ePranData": Base64}.
 * - sot/lastTransact/<pran>: the member's last ten transactions, newest first,
 *   {"tier1List": [{contriAmt, tierType, date, remarks, cr_db_Type}], "tier2List": []};
 *   contributions are credits ("C"), anything else a debit ("D").
 * - sotLite/sotReq/<pran> (POST {"financialYear": "2324", ...}): the statement of transaction of
 *   that financial year (April to March) as a PDF, {"sotData": Base64, "message"}; with no
 *   transaction in the year, "sotData" is null. A malformed year gets "99997".
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class AccountServices {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private AccountServices() {
    }

    static void register(StubServer server) {
        server.register("sub/accSummary", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            JSONObject address = member.getJSONObject("address");
            JSONObject provider = member.getJSONObject("serviceProvider");
            JSONObject tier1 = new JSONObject()
                    .put("pran", member.getString("pran"))
                    .put("userName", member.getString("name"))
                    .put("addLine1", address.getString("line1"))
                    .put("addLine2", address.getString("line2"))
                    .put("addLine3", address.getString("city"))
                    .put("addLine4", address.getString("state"))
                    .put("addLine5", address.getString("country"))
                    .put("addLine6", address.getString("pin"))
                    .put("emailId", member.getString("email"))
                    .put("mobNumber", member.getString("mobile"))
                    .put("tier1Sts", member.getString("tierStatus"))
                    .put("popRegNoLabel", "APY-SP Reg. No.")
                    .put("popRegNo", provider.getString("regNo"))
                    .put("popNameLabel", "APY-SP Name")
                    .put("popName", provider.getString("name"))
                    .put("contriFrequency", member.getString("contributionFrequency"))
                    .put("schemeChoice", member.getString("schemeChoice"))
                    .put("pensionAmt", member.getString("pensionAmount"))
                    .put("contriAmt", member.getString("monthlyContribution"));
            return Reply.ok(new JSONObject().put("tier1Summary", tier1));
        });
        server.register("lite/epran", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            JSONObject address = member.getJSONObject("address");
            List<String> lines = new ArrayList<>();
            lines.add("PRAN: " + member.getString("pran"));
            lines.add("Name: " + member.getString("name"));
            lines.add("Date of birth: " + member.getString("dob"));
            lines.add("Mobile: " + member.getString("mobile"));
            lines.add("Address: " + address.getString("line1") + ", " + address.getString("line2") + ", "
                    + address.getString("city") + ", " + address.getString("state") + " " + address.getString("pin"));
            lines.add("APY-SP: " + member.getJSONObject("serviceProvider").getString("name"));
            return Reply.ok(new JSONObject().put("ePranData", Pdf.base64("ePRAN - Atal Pension Yojana", lines)));
        });
        server.register("sot/lastTransact", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            JSONArray transactions = member.getJSONArray("transactions");
            JSONArray tier1 = new JSONArray();
            for (int i = transactions.length() - 1; i >= 0 && tier1.length() < 10; i--) {
                JSONObject t = transactions.getJSONObject(i);
                tier1.put(new JSONObject()
                        .put("contriAmt", t.getString("amount"))
                        .put("tierType", "T1")
                        .put("date", t.getString("date"))
                        .put("remarks", t.getString("remarks"))
                        .put("cr_db_Type", "Contribution".equals(t.getString("type")) ? "C" : "D"));
            }
            return Reply.ok(new JSONObject().put("tier1List", tier1).put("tier2List", new JSONArray()));
        });
        server.register("sotLite/sotReq", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            String year = call.body.optString("financialYear");
            if (!year.matches("\\d{4}")) {
                return Reply.fieldError("financialYear", "Please select a valid financial year");
            }
            LocalDate from = LocalDate.of(2000 + Integer.parseInt(year.substring(0, 2)), 4, 1);
            LocalDate to = from.plusYears(1);
            String period = from.getYear() + "-" + to.getYear();
            List<String> lines = new ArrayList<>();
            lines.add("PRAN: " + member.getString("pran") + "   Name: " + member.getString("name"));
            lines.add("Financial year: " + period);
            JSONArray transactions = member.getJSONArray("transactions");
            int found = 0;
            for (int i = 0; i < transactions.length(); i++) {
                JSONObject t = transactions.getJSONObject(i);
                LocalDate date = LocalDate.parse(t.getString("date"), DATE);
                if (!date.isBefore(from) && date.isBefore(to)) {
                    lines.add(t.getString("date") + "   " + t.getString("type") + "   Rs " + t.getString("amount")
                            + "   " + t.getString("remarks"));
                    found++;
                }
            }
            if (found == 0) {
                return Reply.ok(new JSONObject().put("sotData", JSONObject.NULL)
                        .put("message", "No transactions for the financial year " + period));
            }
            return Reply.ok(new JSONObject().put("sotData", Pdf.base64("Statement of Transaction", lines))
                    .put("message", "SOT request captured successfully for the financial year " + period));
        });
    }
}
