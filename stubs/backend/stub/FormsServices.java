/*
 * Stands in for the records server's services behind the ePRAN search, the APY calculator and
 * Aadhaar seeding:
 * - lite/pransearch (POST {"subName","bnkAccNo","dob": "d/m/yyyy"}): the member of
 *   stubs/data/members.json with that name (case and outer spaces ignored), bank account and date
 *   of birth; answers {"ePranData": Base64 PDF of the ePRAN}, or "99994" when none matches.
 * - apyCalc/refixUpgrade (POST {"pran","amount","reFlag"}) and apyCalc/refixDowngrade (POST
 *   {"pran","amount"}): the new pension "amount" (1000..5000 in steps of 1000, else "99997") worked
 *   out against the member's present pension ("pensionAmount") and age at entry ("ageAtEntry")
 *   with the monthly contributions of stubs/data/contribution_chart.json. An upgrade must be above
 *   the present pension and a downgrade below it ("99994" otherwise).
 *   Upgrade "R" (refix): the contribution is refixed at the age at entry, and the shortfall is the
 *   extra monthly contribution for every month since entry. Upgrade "E" (existing): the present
 *   contribution stays and the extra pension is bought at the current age (up to 40), no shortfall.
 *   Downgrade: the contribution at the age at entry for the lower pension, no shortfall.
 * - submodlite/verify/<pran> (headers accessToken, aadhar = encryptAes(Aadhaar number)): for the
 *   token's own PRAN, checks the decrypted number against the member's "aadhaar", texts a
 *   one-time password to the member's mobile and answers {"message","otptransNum"}.
 * - submodlite/seed/<pran> (POST {"otp","aadhar" (both encrypted),"otptransNum",...}): checks the
 *   password made for that transaction, records the seeding in the member ("aadhaarSeeded") and
 *   answers {"message"}; a wrong password gets "99994".
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class FormsServices {
    private static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("d/M/yyyy");

    /* Aadhaar seeding transactions: otptransNum -> {pran, aadhaar}. */
    private final Map<String, String[]> seedings = new ConcurrentHashMap<>();
    private final AtomicLong nextTransaction = new AtomicLong(System.currentTimeMillis() % 100000000L);
    private final StubServer server;

    private FormsServices(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        FormsServices forms = new FormsServices(server);
        server.register("lite/pransearch", forms::pranSearch);
        server.register("apyCalc/refixUpgrade", call -> forms.calculate(call, true));
        server.register("apyCalc/refixDowngrade", call -> forms.calculate(call, false));
        server.register("submodlite/verify", forms::verifyAadhaar);
        server.register("submodlite/seed", forms::seedAadhaar);
    }

    private Reply pranSearch(Call call) throws Exception {
        String name = call.body.optString("subName").trim();
        String account = call.body.optString("bnkAccNo").trim();
        LocalDate dob = date(call.body.optString("dob"));
        JSONArray members = server.data.members();
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            if (member.getString("name").equalsIgnoreCase(name) && member.getString("bankAccount").equals(account)
                    && date(member.getString("dob")).equals(dob)) {
                List<String> lines = new ArrayList<>();
                lines.add("PRAN: " + member.getString("pran"));
                lines.add("Name: " + member.getString("name"));
                lines.add("Date of birth: " + member.getString("dob"));
                lines.add("Bank account: " + member.getString("bankAccount"));
                lines.add("APY service provider: " + member.getJSONObject("serviceProvider").getString("name"));
                lines.add("Pension amount: Rs " + member.getString("pensionAmount"));
                return Reply.ok(new JSONObject().put("ePranData", Pdf.base64("e-PRAN", lines)));
            }
        }
        return Reply.message("No record found for the name, bank account number and date of birth entered");
    }

    private Reply calculate(Call call, boolean upgrade) throws Exception {
        JSONObject member = server.data.member(call.body.optString("pran"));
        if (member == null) {
            return Reply.message("The PRAN entered is not registered for APY");
        }
        JSONObject chart = server.data.file("contribution_chart");
        JSONArray pensions = chart.getJSONArray("pensions");
        int present = Integer.parseInt(member.getString("pensionAmount"));
        int wanted = column(pensions, call.body.optString("amount"));
        if (wanted < 0) {
            return Reply.fieldError("amount", "The pension amount must be Rs 1000, 2000, 3000, 4000 or 5000");
        }
        int amount = pensions.getInt(wanted);
        if (upgrade ? amount <= present : amount >= present) {
            return Reply.message("The new pension must be " + (upgrade ? "more" : "less")
                    + " than the present pension of Rs " + present);
        }
        int entryAge = Integer.parseInt(member.getString("ageAtEntry"));
        LocalDate dob = date(member.getString("dob"));
        int age = Period.between(dob, LocalDate.now()).getYears();
        JSONArray entryRow = chart.getJSONObject("monthlyContribution").getJSONArray(String.valueOf(entryAge));
        int existing = entryRow.getInt(column(pensions, String.valueOf(present)));
        JSONObject result = new JSONObject().put("subName", member.getString("name"))
                .put("requestType", upgrade ? "Upgrade" : "Downgrade")
                .put("existingPension", String.valueOf(present)).put("existingContr", String.valueOf(existing))
                .put("subsCurrentAge", String.valueOf(age));
        if (!upgrade) {
            return Reply.ok(result.put("newPesnionAfterDwngrade", String.valueOf(amount))
                    .put("pensionDwngradeBy", String.valueOf(present - amount))
                    .put("newContrAfterDwngrade", String.valueOf(entryRow.getInt(wanted)))
                    .put("shortFallContr", "0"));
        }
        String flag = call.body.optString("reFlag");
        int extra;
        long shortFall;
        if ("R".equals(flag)) {
            extra = entryRow.getInt(wanted) - existing;
            long months = ChronoUnit.MONTHS.between(dob.plusYears(entryAge), LocalDate.now());
            shortFall = extra * months;
        } else if ("E".equals(flag)) {
            JSONArray ageRow = chart.getJSONObject("monthlyContribution").optJSONArray(String.valueOf(age));
            if (ageRow == null) {
                return Reply.message("An upgrade at the present age is allowed only up to the age of 40");
            }
            extra = ageRow.getInt(column(pensions, String.valueOf(amount - present)));
            shortFall = 0;
        } else {
            return Reply.fieldError("reFlag", "Please select the upgrade view mode");
        }
        return Reply.ok(result.put("addContrForUpgrdPension", String.valueOf(extra))
                .put("newPesnionAfterUpgrade", String.valueOf(amount))
                .put("newContrAfterUpgrade", String.valueOf(existing + extra))
                .put("shortFallContr", String.valueOf(shortFall)));
    }

    private Reply verifyAadhaar(Call call) throws Exception {
        String pran = call.tokenPran();
        if (pran == null) {
            return Reply.sessionEnded();
        }
        JSONObject member = call.member();
        if (member == null || !pran.equals(call.rest)) {
            return Reply.message("The PRAN entered does not belong to the logged-in subscriber");
        }
        String aadhaar = Crypto.decrypt(call.header("aadhar"), "");
        if (!member.getString("aadhaar").equals(aadhaar)) {
            return Reply.message("The Aadhaar number entered does not match the records of this PRAN");
        }
        String transaction = String.valueOf(nextTransaction.incrementAndGet());
        seedings.put(transaction, new String[] {pran, aadhaar});
        String mobile = member.getString("mobile");
        server.otps.issue("aadhaar:" + transaction, mobile);
        return Reply.ok(new JSONObject().put("otptransNum", transaction).put("message",
                "OTP has been sent to the mobile number XXXXXX" + mobile.substring(mobile.length() - 4) + " linked with the Aadhaar number"));
    }

    private Reply seedAadhaar(Call call) throws Exception {
        String pran = call.tokenPran();
        if (pran == null) {
            return Reply.sessionEnded();
        }
        String transaction = call.body.optString("otptransNum");
        String[] seeding = seedings.get(transaction);
        if (seeding == null || !seeding[0].equals(pran) || !seeding[0].equals(call.rest)
                || !seeding[1].equals(Crypto.decrypt(call.body.optString("aadhar"), ""))) {
            return Reply.message("The Aadhaar seeding request is not valid. Please request a new OTP");
        }
        if (!server.otps.check("aadhaar:" + transaction, Crypto.decrypt(call.body.optString("otp"), ""))) {
            return Reply.message("The OTP entered is incorrect");
        }
        seedings.remove(transaction);
        server.data.member(pran).put("aadhaarSeeded", "Y");
        return Reply.ok(new JSONObject().put("message", "Aadhaar number XXXXXXXX"
                + seeding[1].substring(seeding[1].length() - 4) + " has been seeded with PRAN " + pran + " successfully"));
    }

    /* The index of the amount in the chart's pensions, or -1. */
    private static int column(JSONArray pensions, String amount) {
        for (int i = 0; i < pensions.length(); i++) {
            if (String.valueOf(pensions.optInt(i)).equals(amount.trim())) {
                return i;
            }
        }
        return -1;
    }

    /* A d/M/yyyy date, or null when absent, "0" or not a date. */
    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim(), DOB);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
