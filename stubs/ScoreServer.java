import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's global score server, which is not rebuilt. It keeps the scores sent to
 * it in memory, best first, and hands them back as plain text lines for the phone to show:
 *   GET /submit?score=S&amp;name=N&amp;country=C  keeps the entry and answers with it and its rank
 *   GET /list                              every entry kept, best first
 * Start: java -cp target/classes ScoreServer [port]   (port 8765 by default, on this machine)
 */
public final class ScoreServer {
    private final List<Map<String, String>> entries = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        ScoreServer scores = new ScoreServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/submit", exchange -> reply(exchange, scores.submit(query(exchange))));
        server.createContext("/list", exchange -> reply(exchange, scores.list()));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    private synchronized String submit(Map<String, String> entry) {
        int score = Integer.parseInt(entry.get("score"));
        int rank = 0;
        while (rank < entries.size() && Integer.parseInt(entries.get(rank).get("score")) >= score) {
            rank++;
        }
        entries.add(rank, entry);
        return "Score sent:\n" + entry.get("name") + " " + score + "\n" + entry.get("country")
                + "\nrank " + (rank + 1) + " of " + entries.size() + "\n";
    }

    private synchronized String list() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            Map<String, String> entry = entries.get(i);
            text.append(i + 1).append(". ").append(entry.get("name")).append(" ").append(entry.get("score"))
                    .append("\n    ").append(entry.get("country")).append("\n");
        }
        return entries.isEmpty() ? "No scores yet.\n" : text.toString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
