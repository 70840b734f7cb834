/*
 * Stand-in for the app's own record server, which can't be had: a small HTTP server that answers
 * what Webservices asks, under whatever base path it is given, from what was posted to it.
 *
 * POST post_records=downloader_app018/index.php stores a downloaded video from its form fields.
 * GET get_records=downloader_app018/index.php lists the stored videos, newest first, and
 * GET get_records=downloader_app018-trending/index.php lists the posted videos, the most often
 * posted first; both a page at a time (query "page", from 1; the first page without it), and a
 * page past the end answers 400. POST suggestion-email-for=downloader/index.php stores a
 * suggestion, POST index.php a report.
 */
package recordserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordServer {
    static final int PAGE_SIZE = 10;
    static final String[] RECORD_FIELDS = {"thumbnail", "downloading_url", "title", "website", "video_url"};

    private final HttpServer server;
    private final String basePath;
    private final Gson gson = new Gson();
    /** Posted videos, oldest first. */
    private final List<Map<String, String>> records = new ArrayList<>();
    public final List<Map<String, String>> suggestions = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    /**
     * Serves on address under basePath, which starts and ends with '/'.
     */
    public RecordServer(InetSocketAddress address, String basePath) throws IOException {
        this.basePath = basePath;
        server = HttpServer.create(address, 0);
        server.createContext(basePath, this::handle);
        server.start();
    }

    /** The base URL a client appends Webservices' paths to. */
    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + basePath;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post && path.equals("post_records=downloader_app018/index.php")) {
            Map<String, String> fields = form(read(exchange.getRequestBody()));
            Map<String, String> record = new LinkedHashMap<>();
            for (String name : RECORD_FIELDS) {
                record.put(name, fields.get(name));
            }
            synchronized (records) {
                records.add(record);
            }
            answer(exchange, 200, "{\"status\":\"stored\"}");
        } else if (post && path.equals("suggestion-email-for=downloader/index.php")) {
            suggestions.add(form(read(exchange.getRequestBody())));
            answer(exchange, 200, "{\"status\":\"stored\"}");
        } else if (post && path.equals("index.php")) {
            reports.add(form(read(exchange.getRequestBody())));
            answer(exchange, 200, "{\"status\":\"stored\"}");
        } else if (!post && path.equals("get_records=downloader_app018/index.php")) {
            List<Map<String, String>> newest;
            synchronized (records) {
                newest = new ArrayList<>(records);
            }
            Collections.reverse(newest);
            page(exchange, query, "Video Downloader Posted Record", newest);
        } else if (!post && path.equals("get_records=downloader_app018-trending/index.php")) {
            page(exchange, query, "Video Downloader Treding Record", trending());
        } else {
            answer(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /**
     * One record per downloading_url, the latest posted, ordered by how often it was posted, then
     * by how recently.
     */
    private List<Map<String, String>> trending() {
        Map<String, Map<String, String>> latest = new LinkedHashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        synchronized (records) {
            for (int i = records.size() - 1; i >= 0; i--) {
                String url = records.get(i).get("downloading_url");
                latest.putIfAbsent(url, records.get(i));
                counts.merge(url, 1, Integer::sum);
            }
        }
        List<Map<String, String>> list = new ArrayList<>(latest.values());
        list.sort((a, b) -> counts.get(b.get("downloading_url")) - counts.get(a.get("downloading_url")));
        return list;
    }

    private void page(HttpExchange exchange, Map<String, String> query, String key, List<Map<String, String>> list)
            throws IOException {
        int page;
        try {
            page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        } catch (NumberFormatException e) {
            page = 0;
        }
        int from = (page - 1) * PAGE_SIZE;
        if (page < 1 || (page > 1 && from >= list.size())) {
            answer(exchange, 400, "{\"error\":\"page_end\"}");
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put(key, list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
        answer(exchange, 200, gson.toJson(body));
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
