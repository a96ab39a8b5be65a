/*
 * Stands in for the enrolment server's PRAN card printing services and for the payment gateway
 * (a billing service) they lead to. All check the accessToken header against the PRAN in the path.
 * - verifyAPYPRAN/<pran>: checks the header dob (d/M/yyyy) against the member's date of birth in
 *   stubs/data/members.json and texts a one-time password to the member's mobile.
 * - verifyAPYOTPFetchDtls/<pran>: checks dob and otp; answers the member's name and address and the
 *   charges (stubs/data/card_charges.json: print charge plus GST). A new random salt goes in the
 *   salt header; the status, the Status message and the three amounts are encrypted with it (the
 *   app's decryptWithDerivedKey). A wrong OTP is messageID "failure".
 * - updMobMaster/<pran>: headers pr (PRAN), pi (card type), pg (payment gateway) encrypted with the
 *   app's encryptAes; records a card request (ack id, payment id, date, amount, "Payment Pending")
 *   and answers its payment id as uniqueID.
 * - SubAPYMobilePay.html?id=<payment id>: the gateway's page. It calls the app's AndroidFunction
 *   bridge with Failure (unpaid) unless the payment was marked paid by pay(...), which only a
 *   test calls; then Success. Amount, names, dates and ack id go encrypted (encryptAes).
 * - getHelpHtmlFile.html?fileName=ServiceCharge: the service-charge help page.
 * - downloadApyReceipt/<pran>: the receipt PDF (Base64 in "buffer") for the paid request with the
 *   ackId header.
 * - fetApyReqSts/<pran>: the member's recorded requests, by ackId (the number or its last digits)
 *   or by fromDate/toDate (dd/MM/yyyy); "0" means not given.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CardServices {
    static final String PAYMENT_PENDING = "Payment Pending";
    static final String PAYMENT_FAILED = "Payment Failed";
    static final String PAYMENT_SUCCESSFUL = "Payment Successful";
    private static final SecureRandom RANDOM = new SecureRandom();

    private CardServices() {
    }

    /* The card requests recorded by this server, by payment id. */
    @SuppressWarnings("unchecked")
    static Map<String, JSONObject> requests(StubServer server) {
        return (Map<String, JSONObject>) server.state.computeIfAbsent("card.requests", k -> new ConcurrentHashMap<String, JSONObject>());
    }

    /* Test-only: the gateway reports the payment with this id as paid. */
    public static void pay(StubServer server, String paymentId) {
        server.state.put("card.paid." + paymentId, Boolean.TRUE);
    }

    static void register(StubServer server) {
        server.register("verifyAPYPRAN", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            if (!sameDate(call.header("dob"), member.getString("dob"))) {
                return Reply.message("The date of birth entered does not match our records");
            }
            String mobile = member.getString("mobile");
            server.otps.issue("card:" + call.rest, mobile);
            return Reply.ok(new JSONObject().put("message",
                    "OTP has been sent to your registered mobile number XXXXXX" + mobile.substring(mobile.length() - 4)));
        });
        server.register("verifyAPYOTPFetchDtls", call -> {
            String salt = Long.toHexString(RANDOM.nextLong());
            JSONObject member = call.tokenMember();
            if (member == null) {
                return encrypted(Reply.sessionEnded(), salt);
            }
            if (!sameDate(call.header("dob"), member.getString("dob"))) {
                return encrypted(Reply.message("The date of birth entered does not match our records"), salt);
            }
            if (!server.otps.check("card:" + call.rest, call.header("otp"))) {
                return encrypted(Reply.ok(new JSONObject().put("messageID", "failure")
                        .put("message", "The OTP entered is incorrect")), salt);
            }
            JSONObject address = member.getJSONObject("address");
            BigDecimal[] charges = charges(server);
            return encrypted(Reply.ok(new JSONObject().put("messageID", "success").put("alertSub", "false")
                    .put("message", "OTP verified").put("subName", member.getString("name")).put("pran", call.rest)
                    .put("address", address.getString("line1") + ", " + address.getString("line2"))
                    .put("pinCode", address.getString("pin")).put("city", address.getString("city"))
                    .put("state", address.getString("state")).put("country", address.getString("country"))
                    .put("printCharge", Crypto.encrypt(charges[0].toPlainString(), salt))
                    .put("gst", Crypto.encrypt(charges[1].toPlainString(), salt))
                    .put("netAmount", Crypto.encrypt(charges[2].toPlainString(), salt))), salt);
        });
        server.register("updMobMaster", call -> {
            JSONObject member = call.tokenMember();
            if (member == null || !call.rest.equals(Crypto.decrypt(call.header("pr"), ""))) {
                return Reply.sessionEnded();
            }
            String cardType = Crypto.decrypt(call.header("pi"), "");
            String gateway = Crypto.decrypt(call.header("pg"), "");
            if (!cardType.equals("N") && !cardType.equals("RD")) {
                return Reply.fieldError("pi", "Please select the card type");
            }
            if (!gateway.equals("BILLDESK") && !gateway.equals("RAZORPAY")) {
                return Reply.fieldError("pg", "Please select a payment option");
            }
            Map<String, JSONObject> requests = requests(server);
            Date now = new Date();
            String ackId = new SimpleDateFormat("yyMMdd").format(now) + String.format("%06d", requests.size() + 1);
            String paymentId = Long.toHexString(RANDOM.nextLong()).toUpperCase();
            BigDecimal[] charges = charges(server);
            requests.put(paymentId, new JSONObject().put("paymentId", paymentId).put("ackId", ackId).put("pran", call.rest)
                    .put("name", member.getString("name")).put("cardType", cardType).put("gateway", gateway)
                    .put("requestDate", new SimpleDateFormat("dd/MM/yyyy").format(now))
                    .put("printCharge", charges[0].toPlainString()).put("gst", charges[1].toPlainString())
                    .put("netAmount", charges[2].toPlainString()).put("status", PAYMENT_PENDING));
            return Reply.ok(new JSONObject().put("uniqueID", paymentId));
        });
        server.register("SubAPYMobilePay.html", call -> {
            JSONObject request = requests(server).get(query(call, "id"));
            Reply page = Reply.ok(new JSONObject());
            if (request == null) {
                page.html = "<html><body><p>Unknown payment</p></body></html>";
                return page;
            }
            boolean paid = server.state.containsKey("card.paid." + request.getString("paymentId"));
            request.put("status", paid ? PAYMENT_SUCCESSFUL : PAYMENT_FAILED);
            String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
            String[] args = {paid ? "0" : "F01", paid ? "" : "Payment not completed",
                    paid ? "Payment successful" : "Payment not completed", request.getString("name"),
                    request.getString("netAmount"), request.getString("gst"), request.getString("printCharge"),
                    paid ? "BRN" + request.getString("ackId") : "", date, "PRAN card print charges",
                    paid ? "RCPT" + request.getString("ackId") : "", request.getString("ackId")};
            StringBuilder script = new StringBuilder("AndroidFunction.").append(paid ? "Success(" : "Failure(");
            for (int i = 0; i < args.length; i++) {
                String value = i < 2 ? args[i] : Crypto.encrypt(args[i], "");
                script.append(i == 0 ? "" : ",").append(JSONObject.quote(value));
            }
            page.html = "<html><body><p>APY PRAN card payment of Rs. " + request.getString("netAmount")
                    + " via " + request.getString("gateway") + "</p><script>" + script + ");</script></body></html>";
            return page;
        });
        server.register("getHelpHtmlFile.html", call -> {
            Reply page = Reply.ok(new JSONObject());
            page.html = "<html><body><p>" + server.data.file("card_charges").getString("serviceChargeNote") + "</p></body></html>";
            return page;
        });
        server.register("downloadApyReceipt", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            for (JSONObject request : requests(server).values()) {
                if (request.getString("pran").equals(call.rest) && request.getString("ackId").equals(call.header("ackId"))) {
                    if (!request.getString("status").equals(PAYMENT_SUCCESSFUL)) {
                        return Reply.message("The payment for this request is not complete");
                    }
                    List<String> lines = new ArrayList<>();
                    lines.add("Acknowledgement Number: " + request.getString("ackId"));
                    lines.add("PRAN: " + request.getString("pran"));
                    lines.add("Subscriber Name: " + request.getString("name"));
                    lines.add("Request Date: " + request.getString("requestDate"));
                    lines.add("PRAN Print Charge: Rs. " + request.getString("printCharge"));
                    lines.add("GST: Rs. " + request.getString("gst"));
                    lines.add("Amount Paid: Rs. " + request.getString("netAmount"));
                    lines.add("Paid through: " + request.getString("gateway"));
                    return Reply.ok(new JSONObject().put("buffer", Pdf.base64("APY PRAN Card Payment Receipt", lines)));
                }
            }
            return Reply.message("No payment was found for this acknowledgement number");
        });
        server.register("fetApyReqSts", call -> {
            JSONObject member = call.tokenMember();
            if (member == null) {
                return Reply.sessionEnded();
            }
            String ackId = call.header("ackId");
            LocalDate from = FormsServices.date(call.header("fromDate"));
            LocalDate to = FormsServices.date(call.header("toDate"));
            JSONArray list = new JSONArray();
            for (JSONObject request : requests(server).values()) {
                LocalDate date = FormsServices.date(request.getString("requestDate"));
                boolean match = request.getString("pran").equals(call.rest)
                        && ("0".equals(ackId) || ackId == null || request.getString("ackId").endsWith(ackId))
                        && (from == null || to == null || (!date.isBefore(from) && !date.isAfter(to)));
                if (match) {
                    list.put(new JSONObject().put("ackId", request.getString("ackId"))
                            .put("requestDate", request.getString("requestDate"))
                            .put("cardType", request.getString("cardType").equals("N") ? "Print" : "Reprint")
                            .put("status", request.getString("status")));
                }
            }
            if (list.length() == 0) {
                return Reply.message("No PRAN card request was found");
            }
            return Reply.ok(new JSONObject().put("requestList", list));
        });
    }

    /* The member named in the path when the access token was issued for that PRAN, else null. */

    /* Print charge, GST on it and the net amount, from stubs/data/card_charges.json. */
    private static BigDecimal[] charges(StubServer server) throws JSONException {
        JSONObject file = server.data.file("card_charges");
        BigDecimal charge = new BigDecimal(file.getString("printCharge")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal gst = charge.multiply(new BigDecimal(file.getString("gstPercent")))
                .divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        return new BigDecimal[]{charge, gst, charge.add(gst)};
    }

    /* Status and Status message encrypted with the salt, which goes in the salt header. */
    private static Reply encrypted(Reply reply, String salt) {
        Reply sealed = Reply.status(Crypto.encrypt(reply.statusCode, salt), Crypto.encrypt(reply.message, salt), reply.body);
        return sealed.header("salt", salt);
    }

    private static boolean sameDate(String typed, String onRecord) {
        LocalDate a = FormsServices.date(typed);
        return a != null && a.equals(FormsServices.date(onRecord));
    }

    private static String query(Call call, String name) throws Exception {
        for (String pair : (call.query == null ? "" : call.query).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8.name());
            }
        }
        return "";
    }
}
