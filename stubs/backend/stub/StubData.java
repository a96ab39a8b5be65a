/*
 * Stand-in side: the data the stand-in serves, read from stubs/data/<name>.json (the folder is
 * the setting "npslite.stubData", default stubs/data under the working directory). Each file is
 * read once per server and kept in memory, so services and tests may change it.
 */
package stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubData {
    private final Path dir;
    private final Map<String, JSONObject> files = new ConcurrentHashMap<>();

    public StubData() {
        this.dir = Paths.get(System.getProperty("npslite.stubData", "stubs/data"));
    }

    /* The object in <name>.json. */
    public JSONObject file(String name) {
        return files.computeIfAbsent(name, n -> {
            try {
                return new JSONObject(new String(Files.readAllBytes(dir.resolve(n + ".json")), StandardCharsets.UTF_8));
            } catch (IOException | org.json.JSONException e) {
                throw new IllegalStateException("stand-in data " + n + ".json: " + e, e);
            }
        });
    }

    public JSONArray members() {
        return file("members").optJSONArray("members");
    }

    /* The member with this PRAN, or null. */
    public JSONObject member(String pran) {
        JSONArray members = members();
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            if (member.optString("pran").equals(pran)) {
                return member;
            }
        }
        return null;
    }
}
