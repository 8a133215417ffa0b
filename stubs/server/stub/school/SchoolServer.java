/*
 * Stand-in for the school server (the app's HTTP API), which can't be had here. A small server on
 * the JDK's HttpServer: its data lives in memory, seeded from school.json, and every answer is
 * computed from the request and that data. Tests start it in-process; the start command runs it.
 * Each area of the API is a Routes class that registers its paths, and its seed file if it has one,
 * in the constructor below.
 */
package stub.school;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer {
    /** The port of the app's school_host setting. */
    public static final int PORT = 8800;

    public interface Handler {
        /** The answer: a String or byte[] is sent as it is, anything else as JSON. */
        Object handle(Request request) throws Exception;
    }

    /** An answer other than 200: a JSON body {"error":{"code","message"}}. */
    public static class HttpError extends RuntimeException {
        final int status;
        final int code;

        public HttpError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static class Request {
        public String method;
        public String path;
        public String[] params;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public Map<String, String> headers = new LinkedHashMap<>();
        public byte[] body;

        public String token() {
            return headers.get("x-auth-token");
        }

        /** A value from the query string or the form. */
        public String arg(String name) {
            return query.containsKey(name) ? query.get(name) : form.get(name);
        }
    }

    private static class Route {
        String method;
        Pattern pattern;
        Handler handler;
    }

    private final List<Route> mRoutes = new ArrayList<>();
    /** Every request served, as "METHOD /path", for tests and the run's log. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** The data: the top-level keys of every seed file, changed by the requests. */
    public JsonObject data = new JsonObject();
    private final List<String> mSeeds = new ArrayList<>();
    private HttpServer mServer;
    private HttpsServer mHttps;
    /** The HTTPS certificate, made once a run by the JDK's keytool: its key store, and the store that trusts it. */
    private static Path sKeyStore;
    private static Path sTrustStore;
    public static final String STORE_PASSWORD = "school";

    /** The live classroom's API and broker; its teacher's side for tests. */
    public final LiveRoutes live;
    /** The v3 live class and replay API; its teacher's side for tests. */
    public final EsliveRoutes eslive;

    public SchoolServer() {
        new SchoolRoutes(this);
        new BjyRoutes(this);
        new PlayerRoutes(this);
        new SettingRoutes(this);
        new CourseRoutes(this);
        new OrderRoutes(this);
        new VipRoutes(this);
        new AppRoutes(this);
        new UserRoutes(this);
        live = new LiveRoutes(this);
        new ImRoutes(this);
        new FaceRoutes(this);
        eslive = new EsliveRoutes(this);
        new TestpaperRoutes(this);
        new TaskMediaRoutes(this);
        new DownloadRoutes(this);
        new ThreadRoutes(this);
    }

    /** Starts a session for the user: its token stands for that user in later requests. */
    public String login(int userId) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        data.getAsJsonObject("sessions").addProperty(token, userId);
        return token;
    }

    /** The user whose session the request's token is, or null. */
    public JsonObject user(Request request) {
        String token = request.token();
        JsonObject sessions = data.getAsJsonObject("sessions");
        if (token == null || !sessions.has(token)) {
            return null;
        }
        int id = sessions.get(token).getAsInt();
        for (com.google.gson.JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsInt() == id) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    /** The items of the data's array key that pass the test. */
    public List<JsonObject> all(String key, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (com.google.gson.JsonElement element : data.getAsJsonArray(key)) {
            if (test.test(element.getAsJsonObject())) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    /** The item of the data's array key with that id; none is a 404. */
    public JsonObject find(String key, int id) {
        for (JsonObject item : all(key, item -> item.get("id").getAsInt() == id)) {
            return item;
        }
        throw new HttpError(404, 404, "no such " + key + ": " + id);
    }

    /** As user(request), but a request without a logged-in user is refused (401). */
    public JsonObject requireUser(Request request) {
        JsonObject user = user(request);
        if (user == null) {
            throw new HttpError(401, 401, "not logged in");
        }
        return user;
    }

    /** Adds a seed file (a resource under stubs/server-data) to the data. */
    public void seed(String name) {
        mSeeds.add(name);
        load(name);
    }

    /** Back to the seed data. */
    public void reset() {
        data = new JsonObject();
        for (String name : mSeeds) {
            load(name);
        }
        log.clear();
    }

    private void load(String name) {
        InputStream in = SchoolServer.class.getResourceAsStream("/" + name);
        JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(entry -> data.add(entry.getKey(), entry.getValue()));
    }

    public void route(String method, String pathRegex, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.pattern = Pattern.compile(pathRegex);
        route.handler = handler;
        mRoutes.add(route);
    }

    public SchoolServer start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this::serve);
        mServer.start();
        mHttps = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mHttps.createContext("/", this::serve);
        mHttps.start();
        return this;
    }

    /** The same routes over HTTPS, with a self-signed certificate for localhost: "https://localhost:port". */
    public String httpsUrl() {
        return "https://localhost:" + mHttps.getAddress().getPort();
    }

    /** A PKCS12 store that trusts the HTTPS certificate (and nothing else), for a client of this run. */
    public static synchronized Path trustStore() throws IOException {
        if (sTrustStore == null) {
            try {
                Path dir = Files.createTempDirectory("school-tls");
                sKeyStore = dir.resolve("school.p12");
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "school", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                        "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", sKeyStore.toString(),
                        "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(Files.newInputStream(sKeyStore), STORE_PASSWORD.toCharArray());
                KeyStore trust = KeyStore.getInstance("PKCS12");
                trust.load(null, null);
                trust.setCertificateEntry("school", keys.getCertificate("school"));
                Path trustStore = dir.resolve("trust.p12");
                try (OutputStream out = Files.newOutputStream(trustStore)) {
                    trust.store(out, STORE_PASSWORD.toCharArray());
                }
                sTrustStore = trustStore;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return sTrustStore;
    }

    private static SSLContext sslContext() throws IOException {
        trustStore();
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(Files.newInputStream(sKeyStore), STORE_PASSWORD.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            // the JDK's TLS sets up its curves now, while the providers are still the JDK's: a test host
            // (Robolectric) puts its own first later on, which the JDK's can't read them from
            context.createSSLEngine();
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        mServer.stop(0);
        mHttps.stop(0);
        eslive.stop();
        live.stop();
    }

    public String url() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery(), request.query);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        request.body = readAll(exchange.getRequestBody());
        String type = request.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.form);
        }
        log.add(request.method + " " + request.path);
        int status = 200;
        Object answer;
        try {
            answer = dispatch(request);
        } catch (HttpError e) {
            status = e.status;
            answer = error(e.code, e.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        byte[] bytes;
        String range = request.headers.get("range");
        if (answer instanceof byte[] && status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
            // a part of a file, as a download that resumes asks for it
            byte[] whole = (byte[]) answer;
            String[] span = range.substring(6).split("-");
            int from = Integer.parseInt(span[0]);
            int to = span.length > 1 ? Math.min(Integer.parseInt(span[1]), whole.length - 1) : whole.length - 1;
            bytes = java.util.Arrays.copyOfRange(whole, from, to + 1);
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + whole.length);
        } else if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
        } else if (answer instanceof String) {
            bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object dispatch(Request request) throws Exception {
        for (Route route : mRoutes) {
            Matcher matcher = route.pattern.matcher(request.path);
            if (route.method.equals(request.method) && matcher.matches()) {
                request.params = new String[matcher.groupCount()];
                for (int i = 0; i < request.params.length; i++) {
                    request.params[i] = matcher.group(i + 1);
                }
                return route.handler.handle(request);
            }
        }
        throw new HttpError(404, 404, "no such path: " + request.path);
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject result = new JsonObject();
        result.add("error", error);
        return result;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the server on this machine until stopped: java stub.school.SchoolServer [port]. */
    public static void main(String[] args) throws IOException {
        new SchoolServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }
}
