/*
 * Stand-in for the game's score server, which can't be had here: a small HTTP server on
 * 127.0.0.1 (the JDK's com.sun.net.httpserver), its port from the command line. It keeps each
 * table's best score per name and answers in the format written down in HighScores. A sent score
 * that is not better than the one it holds for that name is refused with status 402.
 *
 *   java -cp target/classes ScoreServer PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {
    private static final int ROWS = 50;
    private final Map<String, Map<String, Integer>> tables = new HashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new ScoreServer().start(Integer.parseInt(args[0]));
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0)
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        String name = query.getOrDefault("name", "");
        String body;
        synchronized (tables) {
            Map<String, Integer> table = tables.computeIfAbsent(query.get("table") + "/" + query.get("variant"), k -> new HashMap<>());
            Integer held = table.get(name);
            int score = query.containsKey("score") ? Integer.parseInt(query.get("score")) : -1;
            if (score >= 0 && held != null && score <= held) {
                body = "402\nYour best here is already " + held + ".\n";
            } else {
                if (score >= 0 && !name.isEmpty())
                    table.put(name, score);
                body = "200\n" + answer(table, name);
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The asker's place and best, then the ranked rows, best first; equal scores by name. */
    private static String answer(Map<String, Integer> table, String name) {
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(table.entrySet());
        ranked.sort((a, b) -> b.getValue() != a.getValue().intValue() ? b.getValue() - a.getValue() : a.getKey().compareTo(b.getKey()));
        int rank = -1;
        StringBuilder rows = new StringBuilder();
        for (int k = 0; k < ranked.size(); k++) {
            if (ranked.get(k).getKey().equals(name))
                rank = k;
            if (k < ROWS)
                rows.append(ranked.get(k).getValue()).append(' ').append(ranked.get(k).getKey()).append('\n');
        }
        return rank + " " + (rank == -1 ? 0 : table.get(name)) + "\n" + rows;
    }
}
