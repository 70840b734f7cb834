/*
 * Starts a JDK HttpServer on a free loopback port, already listening when returned; tests build
 * addresses with base and stop the server themselves.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/** A local HTTP peer for the tests: serves each given path's body, another status for any other path. */
public final class LocalHttp {
    public static HttpServer serve(Map<String, String> pages) throws IOException {
        // Unknown paths get 404, which the download tests expect as "404 Not Found".
        return serve(pages, 404);
    }

    /** Answers every request with status and no body. */
    public static HttpServer answer(int status) throws IOException {
        return serve(Collections.emptyMap(), status);
    }

    private static HttpServer serve(Map<String, String> pages, int otherStatus) throws IOException {
        // Port 0 lets the system choose a free port, which base reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is matched, so a query string does not change the answer.
            String body = pages.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.ISO_8859_1);
            // A length of -1 tells the server no body follows; 0 would mean a chunked body.
            exchange.sendResponseHeaders(body == null ? otherStatus : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static String base(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
