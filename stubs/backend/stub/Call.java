/* Stand-in side: one request as a service sees it (see StubServer). */
package stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class Call {
    public final StubServer server;
    /* What follows the service name in the path: the PRAN for most services, else an id. */
    public final String rest;
    public final Map<String, String> headers;
    /* The JSON body of a POST; an empty object when there is none. */
    public final JSONObject body;
    /* The raw query string of the URL (after "?"), or null. */
    public String query;

    Call(StubServer server, String rest, Map<String, String> headers, String rawBody) throws JSONException {
        this.server = server;
        this.rest = rest;
        this.headers = headers;
        this.body = rawBody.trim().startsWith("{") ? new JSONObject(rawBody) : new JSONObject();
    }

    /* A request header (names are matched ignoring case), or null. */
    public String header(String name) {
        return headers.get(name);
    }

    /* The member whose PRAN is the path remainder, or null. */
    public JSONObject member() {
        return server.data.member(rest);
    }

    /* The PRAN of the access token sent in the accessToken header, or null when it is not valid. */
    public String tokenPran() {
        return server.tokens.pran(header("accessToken"));
    }

    /* The member of the access token when that token's PRAN is the one in the path, else null. */
    public JSONObject tokenMember() {
        String pran = tokenPran();
        return pran == null || !pran.equals(rest) ? null : member();
    }
}
