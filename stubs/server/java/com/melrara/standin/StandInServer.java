package com.melrara.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's servers, which can't be had: one HTTP server on loopback that does the
 * real work on what it is sent (stores, pages, counts). Each area's endpoints are registered in
 * the constructor under the path they answer; where two areas share a path, each endpoint in
 * turn may decline a request it does not know.
 *
 * The app finds it through one setting, the system property {@link #HOST_SETTING}
 * (for example http://127.0.0.1:8090), which every host getter of the app reads.
 * Start it alone with: mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.melrara.standin.StandInServer [-Dexec.arguments=PORT]
 */
public class StandInServer {
    public static final String HOST_SETTING = "wk.local.host";

    /** One endpoint: answers and returns true, or returns false to let the next one try. */
    public interface Endpoint {
        boolean handle(Request request) throws IOException;
    }

    /** A received request, read whole, and its reply. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        /** The address the request came from. */
        public final String address;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        private final HttpExchange exchange;
        private boolean answered;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            address = exchange.getRemoteAddress().getAddress().getHostAddress();
            headers = exchange.getRequestHeaders();
            body = readAll(exchange.getRequestBody());
        }

        /** This server's address as the client reached it, e.g. http://127.0.0.1:8090 */
        public String origin() {
            return "http://" + header("Host");
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public void reply(int status, String contentType, byte[] data) throws IOException {
            answered = true;
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }

        public void replyJson(String json) throws IOException {
            reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final Map<String, List<Endpoint>> routes = new ConcurrentHashMap<>();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        route("/alpsmda/fcompb.pgs", new EventCollector());
        route("/alps/fcompb.pgs", new EventConfig());
        route("/alps/fcompb.pgs", new FeedbackEndpoint());
        route("/config/fa.sec", new RemoteConfig());
        route(RemoteConfig.LIST_PATH, new RemoteConfig());
        route("/ap/fa.sec", new UpdateCheck());
        route("/feeds.sec", new FeedEndpoint());
        route("/cmt.sec", new CommentEndpoint());
        route("/cmt.sec", new CommentReportEndpoint());
        route("/dc/fa.scmd", new WkDataCollector());
        route("/api/chkinfo/chk", new ChkInfoEndpoint());
        route("/open-sso/fa.scmd", new SignInEndpoint());
        route("/cityjson", new WeatherEndpoint());
        route("/command/hefS6WeatherNow.do", new WeatherEndpoint());
        route("/command/hefS6AirNow.do", new WeatherEndpoint());
        route("/complete/search", new SuggestEndpoint());
        route("/su", new SuggestEndpoint());
        route(FileEndpoint.PHOTO, new FileEndpoint());
        route(FileEndpoint.UPDATE, new FileEndpoint());
        route(FileEndpoint.PACKAGE, new FileEndpoint());
        // the pictures of the feed's gallery g1 (feed.json)
        for (int i = 1; i <= 3; i++) {
            route("/files/g1-" + i + ".png", new FileEndpoint());
        }
    }

    /** Adds an endpoint for an exact path. */
    public void route(String path, Endpoint endpoint) {
        routes.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(endpoint);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Base URL, e.g. http://127.0.0.1:8090 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            for (Endpoint endpoint : routes.getOrDefault(request.path, new ArrayList<>())) {
                if (endpoint.handle(request)) {
                    break;
                }
            }
            if (!request.answered) {
                request.reply(404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A data file shipped with the server (stubs/server/resources/standin/NAME). */
    public static byte[] data(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            return readAll(in);
        }
    }

    private static StandInServer shared;

    /** The server for this JVM, started once on a free port, with the app pointed at it. */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = new StandInServer(0).start();
            System.setProperty(HOST_SETTING, shared.url());
        }
        return shared;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
        System.out.println("stand-in server on " + server.url() + " (set -D" + HOST_SETTING + "=" + server.url() + ")");
    }
}
