// Stand-in for the forum server: a small HTTP server (JDK only) over the data in forum.properties.
// Run alone: java stubs/server/forumserver/ForumServer.java [port] [data file]
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public final class ForumServer {
    static final String[] FLAGS = {"signUpEnabled", "guestPeopleVisible", "guestSearchEnabled", "messageEnabled", "conversationEnabled", "peopleHidden"};

    private final Properties data = new Properties();
    private final Path dataFolder;
    // session id -> member id, or null for a guest
    private final Map<String, String> sessions = new HashMap<>();
    private final HttpServer server;

    public ForumServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        dataFolder = dataFile.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String sessionId = session(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/avatar/")) {
                Path file = dataFolder.resolve(path.substring("/avatar/".length())).normalize();
                if (file.getParent().equals(dataFolder) && Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            String reply;
            switch (path) {
                case "/config":
                    StringBuilder config = new StringBuilder("{");
                    for (String flag : FLAGS) {
                        config.append(config.length() > 1 ? "," : "").append(quote(flag)).append(':').append(quote(data.getProperty(flag, "0")));
                    }
                    reply = reply(true, null, config.append('}').toString());
                    break;
                case "/signin":
                    reply = signIn(exchange, sessionId);
                    break;
                case "/signout":
                    synchronized (this) {
                        sessions.put(sessionId, null);
                    }
                    reply = reply(true, null, null);
                    break;
                case "/statistics":
                    reply = reply(true, null, statistics());
                    break;
                default:
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
            send(exchange, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    // The client's session, made on its first request.
    private synchronized String session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("SESSION") && sessions.containsKey(pair[1])) {
                    return pair[1];
                }
            }
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, null);
        exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + sessionId + "; Path=/");
        return sessionId;
    }

    private String signIn(HttpExchange exchange, String sessionId) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) {
                    form.put(URLDecoder.decode(keyValue[0], "UTF-8"), URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
        }
        for (String id : data.getProperty("members", "").split(",")) {
            String name = data.getProperty("member." + id + ".name");
            if (name != null && name.equals(form.get("userName")) && data.getProperty("member." + id + ".password").equals(form.get("password"))) {
                synchronized (this) {
                    sessions.put(sessionId, id);
                }
                String avatar = data.getProperty("member." + id + ".avatar");
                String avatarUrl = avatar == null ? null : "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatar/" + avatar;
                return reply(true, null, "{\"userId\":" + id + ",\"userName\":" + quote(name) + ",\"avatarUrl\":" + quote(avatarUrl) + "}");
            }
        }
        return reply(false, "Wrong user name or password.", null);
    }

    private synchronized String statistics() {
        String[] threads = data.getProperty("threads", "").split(",");
        int posts = 0;
        Set<String> authors = new HashSet<>();
        for (String thread : threads) {
            for (String author : data.getProperty("thread." + thread + ".posts", "").split(",")) {
                posts++;
                authors.add(author);
            }
        }
        int guests = 0;
        for (String member : sessions.values()) {
            if (member == null) {
                guests++;
            }
        }
        return "{\"totalThreads\":" + threads.length + ",\"totalPosts\":" + posts
                + ",\"totalMembers\":" + data.getProperty("members", "").split(",").length
                + ",\"activeMembers\":" + authors.size() + ",\"totalOnline\":" + sessions.size()
                + ",\"guestOnline\":" + guests + "}";
    }

    private static String reply(boolean success, String message, String dataJson) {
        return "{\"success\":" + success + ",\"message\":" + quote(message) + ",\"data\":" + dataJson + "}";
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/forumserver/forum.properties");
        new ForumServer(port, dataFile);
        System.out.println("Forum server on http://localhost:" + port + "/");
    }
}
