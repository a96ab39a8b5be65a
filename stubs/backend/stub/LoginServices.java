/*
 * Stands in for the records server's login services:
 * - loginlite/verifySub/<pran>: the member named by the Basic Authorization header
 *   (base64 of "<pran>:<encryptAes("")>"); makes a one-time password for the member's mobile
 *   (kept as the SMS the gateway would text) and answers with a "message"; an unknown PRAN gets
 *   the field errors ("99997").
 * - loginlite/verifyOtp/<pran>: checks the header "otp" against the one made for that PRAN and
 *   issues an access token in the "accessToken" header; a wrong password gets "99997" with the
 *   stand-in's message.
 */
package stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class LoginServices {
    private LoginServices() {
    }

    static void register(StubServer server) {
        server.register("loginlite/verifySub", call -> {
            String credentials = call.header("Authorization");
            String pran = null;
            if (credentials != null && credentials.startsWith("Basic ")) {
                String[] parts = new String(Base64.getDecoder().decode(credentials.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
                if (parts.length == 2 && Crypto.decrypt(parts[1], "").isEmpty()) {
                    pran = parts[0];
                }
            }
            JSONObject member = pran == null ? null : server.data.member(pran);
            if (member == null) {
                return withMessage(Reply.fieldError("pran", "The PRAN entered is not registered for APY"), "Invalid PRAN");
            }
            String mobile = member.getString("mobile");
            server.otps.issue("login:" + pran, mobile);
            return Reply.ok(new JSONObject().put("message",
                    "OTP has been sent to your registered mobile number XXXXXX" + mobile.substring(mobile.length() - 4)));
        });
        server.register("loginlite/verifyOtp", call -> {
            JSONObject member = call.member();
            if (member == null) {
                return withMessage(Reply.fieldError("pran", "The PRAN entered is not registered for APY"), "Invalid PRAN");
            }
            if (!server.otps.check("login:" + call.rest, call.header("otp"))) {
                return withMessage(Reply.fieldError("otp", "The OTP entered is incorrect"), "Invalid OTP");
            }
            return Reply.ok(new JSONObject().put("message", "OTP verified"))
                    .header("accessToken", server.tokens.issue(call.rest));
        });
    }

    /* The login screen reads a reply only when its body has a "message". */
    private static Reply withMessage(Reply reply, String message) throws org.json.JSONException {
        reply.body.put("message", message);
        return reply;
    }
}
