/* Stand-in side: a reply in the app's protocol (status in headers, JSON object body). */
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    public final String statusCode;
    public final String message;
    public final JSONObject body;
    public final Map<String, String> headers = new LinkedHashMap<>();
    /* A page (HTML) sent instead of the JSON body, e.g. the payment page. */
    public String html;

    private Reply(String statusCode, String message, JSONObject body) {
        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
    }

    public static Reply ok(JSONObject body) {
        return new Reply("0", "Success", body);
    }

    public static Reply status(String statusCode, String message, JSONObject body) {
        return new Reply(statusCode, message, body);
    }

    /* "99994": one message for the user in the Status header. */
    public static Reply message(String text) {
        return new Reply("99994", text, new JSONObject());
    }

    /* "99997": field errors in the body; pairs of field, errorMsg. */
    public static Reply fieldError(String... fieldAndMessage) throws JSONException {
        JSONArray errors = new JSONArray();
        for (int i = 0; i + 1 < fieldAndMessage.length; i += 2) {
            errors.put(new JSONObject().put("field", fieldAndMessage[i]).put("errorMsg", fieldAndMessage[i + 1]));
        }
        return new Reply("99997", "Validation failed", new JSONObject().put("fieldErrors", errors));
    }

    /* "99996": the session (access token) is not valid any more. */
    public static Reply sessionEnded() {
        return new Reply("99996", "Session expired", new JSONObject());
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
