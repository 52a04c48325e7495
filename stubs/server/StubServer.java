package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's config server and track API, on a localhost port, serving a data folder:
 * config.json; the track API /tracks/?client_id=..&q=..&limit=.., answering the tracks of
 * catalogue.tsv whose titles hold the query, for the client ids of clients.txt;
 * /stream/NAME?client_id=.. and /files/NAME, the bytes of files/NAME.
 * Run: java stubs/server/StubServer.java PORT DATA_FOLDER
 */
public class StubServer {

    public static HttpServer start(int port, final File data) throws IOException {
        final List<String> clients = Files.readAllLines(new File(data, "clients.txt").toPath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                boolean known = clients.contains(query.get("client_id"));
                if (path.equals("/config.json"))
                    send(exchange, 200, Files.readAllBytes(new File(data, "config.json").toPath()));
                else if (path.startsWith("/files/"))
                    sendFile(exchange, new File(data, "files/" + new File(path).getName()));
                else if (!known)
                    send(exchange, 401, "unknown client id".getBytes(StandardCharsets.UTF_8));
                else if (path.startsWith("/stream/"))
                    sendFile(exchange, new File(data, "files/" + new File(path).getName()));
                else if (path.equals("/tracks/"))
                    send(exchange, 200, tracks(data, base, query).getBytes(StandardCharsets.UTF_8));
                else
                    send(exchange, 404, new byte[0]);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /** catalogue.tsv: title, username, description, release year, stream file, artwork file. */
    private static String tracks(File data, String base, Map<String, String> query) throws IOException {
        String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        StringBuilder json = new StringBuilder("[");
        int count = 0;
        for (String line : Files.readAllLines(new File(data, "catalogue.tsv").toPath())) {
            String[] f = line.split("\t");
            if (f.length < 6 || !f[0].toLowerCase(Locale.ROOT).contains(q) || count == limit)
                continue;
            if (count++ > 0)
                json.append(',');
            json.append("{\"title\":").append(string(f[0]))
                    .append(",\"user\":{\"username\":").append(string(f[1])).append('}')
                    .append(",\"description\":").append(string(f[2]))
                    .append(",\"release_year\":").append(f[3])
                    .append(",\"stream_url\":").append(string(base + "/stream/" + f[4]))
                    .append(",\"artwork_url\":").append(string(base + "/files/" + f[5])).append('}');
        }
        return json.append(']').toString();
    }

    private static String string(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return map;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile())
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        else
            send(exchange, 404, new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " on http://localhost:" + args[0]);
    }
}
