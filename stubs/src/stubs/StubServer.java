/*
 * StubServer: a small stand-in for the app's backend, for tests and tries by hand.
 *
 * One HTTPS server (JDK com.sun.net.httpserver + Gson) on the loopback address, port 8443 (system
 * property stub.port). Its data are the JSON files in stubs/data (property stub.data), read once at
 * start; every answer is computed from the request and that data. The key pair is the PKCS12 file
 * that the build makes with keytool before the tests: target/stub.p12 (property stub.keystore,
 * password property stub.keystorePassword, default changeit). The app's host name
 * www.harbor-portal.example reaches it through the hosts file stubs/hosts
 * (-Djdk.net.hosts.file=stubs/hosts); clients trust it with -Djavax.net.ssl.trustStore=target/stub.p12.
 *
 * Start by hand:  mvn -q test-compile exec:java
 *   (the pom's exec plugin names this class, the test class path and the properties above)
 * In tests:       @BeforeClass StubServer.start();  @AfterClass StubServer.stop();
 *
 * Endpoints are grouped by area, one class each (StartHandlers, SessionHandlers, ...); each has a
 * static register(StubServer) that adds its routes, and routes() below calls every register.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Name of the session cookie the app keeps (PersistentCookieStore). */
    public static final String SESSION_COOKIE = "JSESSIONIDSSO";

    /** The app's versioned vendor JSON type, sent in an "accepts" header: application/<vendor>-mobile-v2+json. */
    private static final Pattern ACCEPTS_V2 = Pattern.compile("application/[A-Za-z0-9.-]+-mobile-v2\\+json");

    private static StubServer running;

    /** Answers one matched request. */
    public interface Handler {
        void handle(Call call) throws IOException;
    }

    /** A logged-in user: a trucker of truckers.json or a guest. */
    public static final class Session {
        public final String token;
        public final String userId;
        public final boolean guest;

        Session(String token, String userId, boolean guest) {
            this.token = token;
            this.userId = userId;
            this.guest = guest;
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer server;
    private ExecutorService executor;

    private void routes() {
        StartHandlers.register(this);
        SessionHandlers.register(this);
        NewsHandlers.register(this);
        AccountHandlers.register(this);
        SailingHandlers.register(this);
        ContainerHandlers.register(this);
        TourHandlers.register(this);
        MessageHandlers.register(this);
        InfoHandlers.register(this);
    }

    /** Starts the server, or returns the one already running in this JVM. */
    public static synchronized StubServer start() {
        if (running == null) {
            StubServer s = new StubServer();
            try {
                s.open();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start: " + e, e);
            }
            running = s;
        }
        return running;
    }

    /** Stops the running server, if any; its sessions end with it. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        System.out.println("stub server on https://" + s.server.getAddress().getHostString() + ":"
                + s.server.getAddress().getPort() + "/ (data " + dataDir().toAbsolutePath() + "), Ctrl-C ends it");
        Thread.currentThread().join();
    }

    private void open() throws Exception {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir(), "*.json")) {
            for (Path f : files) {
                try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                    data.put(f.getFileName().toString().replace(".json", ""), JsonParser.parseReader(r));
                }
            }
        }
        routes();

        server = httpsServer();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** An HTTPS server, not yet started, on the stub's address with its key pair. */
    public static HttpsServer httpsServer() throws Exception {
        char[] pass = System.getProperty("stub.keystorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        int port = Integer.getInteger("stub.port", 8443);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"));
    }

    /** Adds a route; path is a regular expression for the whole path, its groups are Call.group(n). */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    /** A data file of stubs/data by its name without ".json". */
    public JsonElement data(String name) {
        JsonElement e = data.get(name);
        if (e == null) {
            throw new IllegalStateException("no stubs/data/" + name + ".json");
        }
        return e;
    }

    public Session newSession(String userId, boolean guest) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), userId, guest);
        sessions.put(s.token, s);
        return s;
    }

    public void endSession(Session s) {
        sessions.remove(s.token);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.path.matcher(path);
                if (m.matches()) {
                    pathKnown = true;
                    if (r.method.equalsIgnoreCase(ex.getRequestMethod())) {
                        r.handler.handle(new Call(this, ex, m));
                        return;
                    }
                }
            }
            new Call(this, ex, null).send(pathKnown ? 405 : 404, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            new Call(this, ex, null).send(500, null);
        } finally {
            ex.close();
        }
    }

    /** One request being answered, with the helpers the handlers share. */
    public static final class Call {
        public final StubServer server;
        public final HttpExchange exchange;
        private final Matcher match;

        Call(StubServer server, HttpExchange exchange, Matcher match) {
            this.server = server;
            this.exchange = exchange;
            this.match = match;
        }

        /** The n-th group of the route's path pattern. */
        public String group(int n) {
            return match.group(n);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A query parameter (not URL-decoded beyond what URI does), or null. */
        public String query(String name) {
            String q = exchange.getRequestURI().getQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).equals(name)) {
                        return pair.substring(eq + 1);
                    }
                }
            }
            return null;
        }

        public String body() throws IOException {
            return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }

        /**
         * Checks the "accepts" header against the app's v2 vendor type. A wrong value always fails;
         * a missing one fails when required (endpoints whose every caller sends it). On failure a
         * 406 has been sent and the handler should return.
         */
        public boolean accepts(boolean required) throws IOException {
            String a = header("accepts");
            if (a == null ? required : !ACCEPTS_V2.matcher(a.trim()).matches()) {
                send(406, null);
                return false;
            }
            return true;
        }

        /** The session named by the request's JSESSIONIDSSO cookie, or null. */
        public Session session() {
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies != null) {
                for (String line : cookies) {
                    for (String part : line.split("[;,]")) {
                        String p = part.trim();
                        if (p.startsWith(SESSION_COOKIE + "=")) {
                            Session s = server.sessions.get(p.substring(SESSION_COOKIE.length() + 1).replace("\"", ""));
                            if (s != null) {
                                return s;
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Sends status and, unless body is null, body as JSON. Non-ASCII characters are written as
         * \\uXXXX escapes, so a client reading with any default charset gets the same text.
         */
        public void send(int status, Object body) throws IOException {
            if (body == null) {
                exchange.sendResponseHeaders(status, -1);
                return;
            }
            String json = server.gson.toJson(body);
            StringBuilder sb = new StringBuilder(json.length());
            for (char c : json.toCharArray()) {
                if (c < 128) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            byte[] bytes = sb.toString().getBytes(StandardCharsets.US_ASCII);
            String accepts = header("accepts");
            exchange.getResponseHeaders().set("Content-Type",
                    (accepts != null && ACCEPTS_V2.matcher(accepts.trim()).matches() ? accepts.trim() : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
