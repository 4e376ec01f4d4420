package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's servers (config, feedback, A/B test, events, uploads, minimap recognition): a small local HTTP
 * server on 127.0.0.1. The code reaches it through the setting gamera.server (see HostRedirect).
 * A GET answers the file stubs/server/files/&lt;original host&gt;&lt;path&gt;, or, with a query string,
 * the file &lt;that path&gt;/&lt;query&gt;; a handler registered for a host and path prefix computes its answer
 * from what was sent; any other request is recorded and answered 200 with an empty JSON object.
 * Run alone: java -cp target/classes server.StubServer [port] (then start the app with -Dgamera.server=http://127.0.0.1:port).
 */
public class StubServer {
    public interface Handler {
        /** Returns the body to answer with, or null for 404. */
        String handle(Received request) throws IOException;
    }

    public static class Received {
        public final String method, host, path, query, body;

        Received(String method, String host, String path, String query, String body) {
            this.method = method; this.host = host; this.path = path; this.query = query; this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final HttpServer server;
    private final File files;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Handler> handlers = new LinkedHashMap<>();

    public StubServer(int port) throws IOException {
        this(port, new File(System.getProperty("gamera.server.files", "stubs/server/files")));
    }

    public StubServer(int port, File files) throws IOException {
        this.files = files;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        handle("ml.api.example/api/v1/minimap", this::minimap);
    }

    /**
     * The minimap recognition server's stand-in (no recognition engine): code 0 when the image at the
     * request's imgUrl was uploaded here (a PUT), else code 1 with a reason.
     */
    private String minimap(Received request) {
        Matcher imgUrl = Pattern.compile("\"imgUrl\"\\s*:\\s*\"(?:https?://)?([^\"]*)\"").matcher(request.body);
        String image = imgUrl.find() ? imgUrl.group(1) : null;
        for (Received upload : received()) {
            if ("PUT".equals(upload.method) && (upload.host + upload.path).equals(image)) {
                return "{\"code\":0,\"reason\":\"\",\"data\":{}}";
            }
        }
        return "{\"code\":1,\"reason\":\"image not uploaded: " + image + "\"}";
    }

    /** Starts the server and points the app's hosts at it (the setting gamera.server). */
    public StubServer start() {
        server.start();
        System.setProperty("gamera.server", url());
        return this;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("gamera.server");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Answers requests to this host whose path starts with the prefix. */
    public StubServer handle(String hostAndPathPrefix, Handler handler) {
        handlers.put(hostAndPathPrefix, handler);
        return this;
    }

    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("X-Original-Host");
        if (host == null) {
            host = "localhost";
        }
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Received request = new Received(exchange.getRequestMethod(), host, path, query,
                new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        received.add(request);
        System.out.println("[StubServer] " + request);
        String answer = null;
        boolean handled = false;
        for (Map.Entry<String, Handler> entry : handlers.entrySet()) {
            if ((host + path).startsWith(entry.getKey())) {
                answer = entry.getValue().handle(request);
                handled = true;
                break;
            }
        }
        if (!handled) {
            File file = new File(files, host + path + (query == null ? "" : "/" + query));
            if (file.isFile()) {
                answer = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } else if (!"GET".equals(request.method)) {
                answer = "{}";
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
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

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765).start();
        System.out.println("StubServer listening on " + stub.url());
    }
}
