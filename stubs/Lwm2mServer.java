// Stand-in for the LWM2M server's REST API (device registrations in memory, observe requests): java stubs/Lwm2mServer.java 8081
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Lwm2mServer {

    private static final String PREFIX = "/api/clients/";

    /** Registration bodies by endpoint. */
    private static final Map<String, byte[]> CLIENTS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(PREFIX, Lwm2mServer::handle);
        server.start();
        System.out.println("LWM2M server stand-in listening on port " + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.substring(PREFIX.length()).split("/");
            if (parts.length == 1 && !parts[0].isEmpty() && "PUT".equals(method)) {
                CLIENTS.put(parts[0], exchange.getRequestBody().readAllBytes());
                send(exchange, 200, null);
            } else if (parts.length == 1 && "GET".equals(method) && CLIENTS.containsKey(parts[0])) {
                send(exchange, 200, CLIENTS.get(parts[0]));
            } else if (parts.length == 5 && "observe".equals(parts[4]) && "POST".equals(method)) {
                System.out.println("observe " + path);
                send(exchange, 200, "{\"status\":\"CONTENT\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, null);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
