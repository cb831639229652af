// Stand-in for the portal server (Consts.webUrl) and the order server, which can't be had here:
// a small JDK-only HTTP server that does the work the app asks of them. stubs/hosts points their
// host names at 127.0.0.1. Run it with `java stubs/portal/PortalServer.java` from the project root;
// a start that finds a port taken leaves that port to the server already running there.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class PortalServer {
    private static final Path ROOT = Paths.get("stubs", "portal");
    private static final Map<String, String[]> users = new LinkedHashMap<>();
    private static final Map<String, String> calls = new HashMap<>();
    private static final Set<String> online = new HashSet<>();
    private static final Set<String> operatedOrders = new HashSet<>();
    private static Path uploads;
    private static int counter;

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(ROOT.resolve("users.txt"))) {
            String[] user = line.split(",", 3);
            if (user.length == 3) {
                users.put(user[0], user);
            }
        }
        uploads = Files.createTempDirectory("portal-upload");
        start(8899, "/IES/", PortalServer::portal);
        start(80, "/dhxt/UserCallCenter/doctorOperationApp1.do", PortalServer::orderOperation);
    }

    interface Handler {
        void handle(HttpExchange exchange, Map<String, String> params) throws IOException;
    }

    private static void start(int port, String path, Handler handler) throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.out.println("port " + port + " is taken: using the server already there");
            return;
        }
        server.createContext(path, exchange -> {
            try {
                byte[] body = exchange.getRequestBody().readAllBytes();
                Map<String, String> params = new HashMap<>();
                parse(exchange.getRequestURI().getRawQuery(), params);
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(body, StandardCharsets.UTF_8), params);
                }
                if (type != null && type.startsWith("multipart/form-data")) {
                    params.put("upload", upload(body, type.substring(type.indexOf("boundary=") + 9)));
                }
                synchronized (PortalServer.class) {
                    handler.handle(exchange, params);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening on 127.0.0.1:" + port + path);
    }

    private static void portal(HttpExchange exchange, Map<String, String> params) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.contains(".waterCharge=")) {
            exchange.getResponseHeaders().add("Set-Cookie", ".waterCharge=session" + (++counter) + "; Path=/");
        }
        String path = exchange.getRequestURI().getPath();
        switch (path) {
            case "/IES/users/findUserInfoByHxid.do": {
                String[] user = users.get(params.get("hxid"));
                json(exchange, user == null ? "" : object("name", user[1], "headportrait", user[2]));
                break;
            }
            case "/IES/hx/findUsers.do": {
                List<String> others = new ArrayList<>();
                for (String[] user : users.values()) {
                    if (!user[0].equals(params.get("user"))) {
                        others.add(object("hxid", user[0], "name", user[1], "headportrait", user[2]));
                    }
                }
                json(exchange, "[" + String.join(",", others) + "]");
                break;
            }
            case "/IES/upload/uploadImg.do":
                String stored = params.get("upload");
                reply(exchange, stored == null ? 400 : 200, "text/plain", String.valueOf(stored).getBytes(StandardCharsets.UTF_8));
                break;
            case "/IES/calldoctor/callback1.do": {
                String callSid = "call" + (++counter);
                calls.put(params.get("cid"), callSid);
                json(exchange, object("cid", params.get("cid"), "callSid", callSid));
                break;
            }
            case "/IES/calldoctor/findCallSid.do": {
                String callSid = calls.get(params.get("cusid"));
                json(exchange, callSid == null ? "{}" : object("cid", params.get("cusid"), "callSid", callSid));
                break;
            }
            case "/IES/calldoctor/changestateByDoc.do": {
                String cusid = params.get("cusid");
                boolean nowOnline = online.add(cusid) || !online.remove(cusid);
                json(exchange, object("cusid", cusid, "state", nowOnline ? "1" : "0"));
                break;
            }
            default: {
                String name = path.substring("/IES/".length());
                Path file = name.startsWith("upload/") ? uploads.resolve(name.substring(7)) : null;
                if (file == null || !Files.isRegularFile(file)) {
                    file = ROOT.resolve("www").resolve(name).normalize();
                }
                if (name.contains("..") || !Files.isRegularFile(file)) {
                    reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
                }
            }
        }
    }

    /** The first operation on an order takes it; every later one finds it taken by another. */
    private static void orderOperation(HttpExchange exchange, Map<String, String> params) throws IOException {
        json(exchange, object("RetStatus", operatedOrders.add(params.get("cid")) ? "1" : "0"));
    }

    /** Stores the multipart "file" part under the upload folder and gives the path it is served at. */
    private static String upload(byte[] body, String boundary) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        if (part < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        String name = (++counter) + ".jpg";
        Files.write(uploads.resolve(name), java.util.Arrays.copyOfRange(body, start, end));
        return "/IES/upload/" + name;
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String object(String... keysAndValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            sb.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':').append(quote(keysAndValues[i + 1]));
        }
        return sb.append('}').toString();
    }

    private static String quote(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void json(HttpExchange exchange, String body) throws IOException {
        reply(exchange, 200, "application/json;charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
