/*
 * Stands in for the app's two servers: the records server (https://records.example/MobileApp/)
 * and the enrolment server (https://enrol.example/eNPS/mobApp/), plus the SMS gateway that
 * texts one-time passwords.
 *
 * How it works
 * - A JDK HttpServer on 127.0.0.1, port chosen at start: StubServer.start(). baseUrl() gives
 *   "http://127.0.0.1:<port>", the value of the app's setting "npslite.server" (a system
 *   property read by OpenConnectionTask.baseUrl), which takes the place of both hosts.
 * - Both bases are served. The path after the base is matched against the registered service
 *   names, longest name first: "<name>" or "<name>/<rest>" (a name ending in "/" takes the rest
 *   straight after it). call.rest is what follows, leading "/" dropped: the PRAN for most
 *   services (".../soh_2.00.00/<pran>"), a file id for "dwnld/form/". Unknown paths get HTTP
 *   404, which the app reports as "Socket time out".
 * - Protocol (what ServerJsonRequest reads): HTTP 200, status in the headers "statusCode" ("0"
 *   success, "99994" one message in header "Status", "99997" field errors in the body as
 *   fieldErrors:[{field,errorMsg}], "99995"/"99996" session ended), optional headers verFlag,
 *   salt, accessToken; the body is a JSON object.
 *
 * Adding services (one file per area, stubs/backend/stub/<Area>Services.java):
 *
 *   // Stands in for the ... services of the records server.
 *   final class GrievanceServices {
 *       static void register(StubServer server) {
 *           server.register("cgmsLite/cgmsCatList", call -> {
 *               String pran = call.tokenPran();          // pran of the accessToken header
 *               if (pran == null) return Reply.sessionEnded();
 *               JSONObject req = call.body;              // POST body (empty object for GET)
 *               JSONArray cats = server.data.file("grievances").getJSONArray("categories");
 *               return Reply.ok(new JSONObject().put("catList", cats));
 *           });
 *       }
 *   }
 *
 * and ONE line in registerAll() below. Replies: Reply.ok(json), Reply.message("text"),
 * Reply.fieldError("field", "msg"), Reply.sessionEnded(), Reply.status(code, message, json), each with
 * .header(name, value). Call: rest, body, query, header(name), member() (the member named by
 * rest), tokenPran().
 * Data: server.data (StubData) reads stubs/data/<name>.json once per server, kept in memory and
 * changeable (tests may edit it): data.members(),
 * data.member(pran), data.file(name).
 * One-time passwords: server.otps.issue(key, mobile) makes and "texts" one (lastSms(mobile)
 * reads the text, lastOtp(mobile) the digits); server.otps.check(key, otp) takes it once.
 * Access tokens: server.tokens.issue(pran), .pran(token), .end(token).
 * Encryption the protocol needs: Crypto (same key setting "npslite.aesKey" as the app).
 * PDFs: Pdf.base64(title, lines) builds one with PDFBox.
 * State (grievances raised, card requests, payments...) lives in the service classes' own maps
 * or in server.state (a map per server).
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public interface Service {
        Reply handle(Call call) throws Exception;
    }

    public final StubData data;
    public final Otps otps = new Otps();
    public final Tokens tokens = new Tokens();
    public final Map<String, Object> state = new ConcurrentHashMap<>();
    private final Map<String, Service> services = new ConcurrentHashMap<>();
    private HttpServer http;

    public StubServer(StubData data) {
        this.data = data;
        registerAll();
    }

    /* The registration list: one line per area. */
    private void registerAll() {
        VersionServices.register(this);
        CardServices.register(this);
        AccountServices.register(this);
        LoginServices.register(this);
        HomeServices.register(this);
        FormsServices.register(this);
        PreLoginServices.register(this);
        GrievanceServices.register(this);
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer(new StubData());
        server.listen();
        return server;
    }

    public void register(String name, Service service) {
        services.put(name, service);
    }

    public synchronized void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/MobileApp/", this::serve);
        http.createContext("/eNPS/mobApp/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String lastSms(String mobile) {
        return otps.sms.get(mobile);
    }

    public String lastOtp(String mobile) {
        return otps.lastOtp.get(mobile);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String context = exchange.getHttpContext().getPath();
            String tail = path.substring(context.length());
            String name = null;
            for (String candidate : services.keySet()) {
                boolean match = tail.equals(candidate) || tail.startsWith(candidate.endsWith("/") ? candidate : candidate + "/");
                if (match && (name == null || candidate.length() > name.length())) {
                    name = candidate;
                }
            }
            if (name == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String rest = URLDecoder.decode(tail.substring(name.length()).replaceFirst("^/+", ""), "UTF-8");
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
            String rawBody = readAll(exchange.getRequestBody());
            Reply reply;
            try {
                Call call = new Call(this, rest, headers, rawBody);
                call.query = exchange.getRequestURI().getRawQuery();
                reply = services.get(name).handle(call);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
                return;
            }
            byte[] body = (reply.html != null ? reply.html : reply.body.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.html != null ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("statusCode", reply.statusCode);
            exchange.getResponseHeaders().set("Status", reply.message);
            reply.headers.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /* One-time passwords, one per key (e.g. "login:" + pran), taken once when checked. */
    public static class Otps {
        private final SecureRandom random = new SecureRandom();
        private final Map<String, String> byKey = new ConcurrentHashMap<>();
        final Map<String, String> sms = new ConcurrentHashMap<>();
        final Map<String, String> lastOtp = new ConcurrentHashMap<>();

        public String issue(String key, String mobile) {
            String otp = String.format("%06d", random.nextInt(1000000));
            byKey.put(key, otp);
            lastOtp.put(mobile, otp);
            sms.put(mobile, "Your one-time password is " + otp + ". Do not share it with anyone.");
            return otp;
        }

        public boolean check(String key, String otp) {
            return otp != null && otp.equals(byKey.get(key)) && byKey.remove(key, otp);
        }
    }

    /* Access tokens issued at login, each naming its member's PRAN. */
    public static class Tokens {
        private final SecureRandom random = new SecureRandom();
        private final Map<String, String> pranByToken = new ConcurrentHashMap<>();

        public String issue(String pran) {
            String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            pranByToken.put(token, pran);
            return token;
        }

        /* The PRAN the token was issued for, or null for an unknown or ended token. */
        public String pran(String token) {
            return token == null ? null : pranByToken.get(token);
        }

        public void end(String token) {
            if (token != null) {
                pranByToken.remove(token);
            }
        }
    }
}
