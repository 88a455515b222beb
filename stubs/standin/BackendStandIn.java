/*
 * Stand-in for the app's servers (content API, UPM sign-in, pay, guessing, ads, update, statistics), which can't be had
 * here. It listens on this machine; stubs/standin/hosts points the code's hostnames at 127.0.0.1 for the JVM
 * (-Djdk.net.hosts.file, set in pom.xml), and https is served with a certificate the build makes (javax.net.ssl.trustStore).
 * Every answer is computed from the data file stubs/standin/data.json (see ContentApi and the other routes).
 * Sign-in, billing (always unpaid), DRM (always refused) and ad delivery are plain stand-ins.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStandIn {

    /** One request as the handlers see it. */
    public static final class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body;
        public byte[] raw;

        public String q(String name, String dflt) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? dflt : v;
        }

        public int qi(String name, int dflt) {
            try {
                return Integer.parseInt(q(name, String.valueOf(dflt)));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query.isEmpty() ? "" : "?" + query);
        }
    }

    public interface Handler {
        /** @return the reply, or null when this handler does not answer the request */
        Reply handle(Request request, JsonObject data) throws Exception;
    }

    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object jsonText) {
            return new Reply(200, "application/json; charset=utf-8", String.valueOf(jsonText).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String type, String text) {
            return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Route {
        final String host;
        final String pathPrefix;
        final Handler handler;

        Route(String host, String pathPrefix, Handler handler) {
            this.host = host;
            this.pathPrefix = pathPrefix;
            this.handler = handler;
        }
    }

    private static BackendStandIn running;

    private final List<Route> routes = new ArrayList<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    private final List<HttpServer> servers = new ArrayList<>();
    private JsonObject data;

    /** Starts the stand-in once per JVM (ports from -Dstandin.ports, default 80 and 443 for https). */
    public static synchronized BackendStandIn start() throws Exception {
        if (running == null) {
            BackendStandIn b = new BackendStandIn();
            b.data = new JsonParser().parse(new InputStreamReader(new FileInputStream(
                    System.getProperty("standin.data", "stubs/standin/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            Routes.install(b);
            for (String port : System.getProperty("standin.ports", "80,443s,8080,8089").split(",")) {
                try {
                    b.listen(port.trim());
                } catch (java.net.BindException e) {
                    // another class loader of this JVM (a second Robolectric sandbox) or another run already serves
                    // the port: take it over when that one lets it go
                    b.listenLater(port.trim());
                }
            }
            running = b;
        }
        return running;
    }

    public static synchronized BackendStandIn get() {
        return running;
    }

    public void route(String host, String pathPrefix, Handler handler) {
        routes.add(new Route(host, pathPrefix, handler));
    }

    /** The requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public JsonObject data() {
        return data;
    }

    private void listenLater(String port) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(500);
                    listen(port);
                    return;
                } catch (java.net.BindException e) {
                    // still served elsewhere
                } catch (Exception e) {
                    return;
                }
            }
        }, "backend-stand-in-bind");
        t.setDaemon(true);
        t.start();
    }

    private void listen(String port) throws Exception {
        boolean tls = port.endsWith("s");
        InetSocketAddress addr = new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), Integer.parseInt(tls ? port.substring(0, port.length() - 1) : port));
        HttpServer server;
        if (tls) {
            HttpsServer https = HttpsServer.create(addr, 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server = https;
        } else {
            server = HttpServer.create(addr, 50);
        }
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        servers.add(server);
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("JKS");
        char[] pass = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.jks"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private void serve(HttpExchange ex) {
        try {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            r.path = ex.getRequestURI().getRawPath();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                r.headers.put(h.getKey().toLowerCase(java.util.Locale.ROOT), h.getValue().get(0));
            }
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            r.raw = readAll(ex.getRequestBody());
            r.body = new String(r.raw, StandardCharsets.UTF_8);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(r.body, r.query);
            }
            received.add(r);
            Reply reply = null;
            for (Route route : routes) {
                if ((route.host == null || route.host.equals(r.host)) && r.path.startsWith(route.pathPrefix)) {
                    reply = route.handler.handle(r, data);
                    if (reply != null) {
                        break;
                    }
                }
            }
            if (reply == null) {
                reply = new Reply(404, "text/plain", ("no stand-in for " + r).getBytes(StandardCharsets.UTF_8));
            }
            if (reply.status != 200 || System.getenv("STANDIN_TRACE") != null) {
                System.err.println("[backend stand-in] " + reply.status + " " + r + (r.headers.containsKey("msg") ? " Msg=" + r.headers.get("msg") : ""));
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            try {
                byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, msg.length);
                ex.getResponseBody().write(msg);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    static void parseQuery(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty()) {
                into.put(k, v);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
