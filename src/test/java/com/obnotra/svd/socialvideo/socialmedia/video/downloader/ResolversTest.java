/*
 * Checks that link resolvers turn a URL into a file name and a download URL, and that Downloader
 * returns page text, against a local HTTP server. The server starts before each test and stops
 * after it. setUp registers fixed pages through LocalHttp, plus a handler that echoes a request
 * header. Each test wraps a builder in resolve, which runs it through FileDirector, and then reads
 * the MyFile the builder holds.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ResolversTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Map<String, String> pages = new HashMap<>();
        pages.put("/story", "<html><body><a href=\"/home\">home</a></body></html>");
        pages.put("/p/AbCdEfGhIjK", "<html><script>var a = 1;</script><script>window.player = {\"metadata\":{\"qualities\":"
                + "{\"380\":[{\"type\":\"video/webm\",\"url\":\"https://v.example/380.webm\"},"
                + "{\"type\":\"video/mp4\",\"url\":\"https://v.example/380.mp4\"}]},\"reporting\":{}}};</script></html>");
        pages.put("/text", "line one\nline two\n");
        server = LocalHttp.serve(pages);
        // Sends back the request's Accept-Language value as the body, so a test can see which
        // language Downloader put on the request.
        server.createContext("/language", exchange -> {
            byte[] body = exchange.getRequestHeaders().getFirst("Accept-Language").getBytes(StandardCharsets.UTF_8);
            // The declared length must equal the bytes written below. Otherwise the exchange does
            // not complete cleanly.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        base = LocalHttp.base(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The FileDirector instance is thrown away; only the builder is read afterwards, once the
     * director has been constructed around it.
     */
    private static MyFile resolve(FileBuilder builder) {
        new FileDirector(builder);
        return builder.getFile();
    }

    @Test
    public void generalLinksKeepTheirNameOrBecomeVideos() {
        MyFile photo = resolve(new GeneralFileBuilder("https://cdn.example/a/photo.jpg"));
        assertEquals("photo.jpg", photo.getName());
        assertEquals("https://cdn.example/a/photo.jpg", photo.getUrl());
        // Per this assertion, an upper-case "CAT.JPG" does not keep its name as an image would; it
        // gains ".mp4" instead.
        assertEquals("CAT.JPG.mp4", resolve(new GeneralFileBuilder("https://cdn.example/CAT.JPG")).getName());
    }

    @Test
    public void facebookPageWithoutVideoRedirectGivesNoUrl() {
        // cleanUrl is expected to swap the www host for the mobile host and keep the path.
        assertEquals("https://m.facebook.com/watch/1", new FacebookBuilder("https://www.facebook.com/watch/1").cleanUrl());
        // The /story page has only a plain link and no video. The name is still taken from the
        // last path segment plus ".mp4", and the URL stays null.
        MyFile file = resolve(new FacebookBuilder(base + "/story"));
        assertEquals("story.mp4", file.getName());
        assertNull(file.getUrl());
    }

    @Test
    public void instagramPostIsResolvedFromItsQualities() {
        assertEquals("https://www.instagram.com/p/AbCdEfGhIjK",
                new InstagramBuilder("https://www.instagram.com/p/AbCdEfGhIjK/?igsh=1").cleanUrl());
        // Overriding cleanUrl makes the resolver fetch the local copy of the post. The expected
        // result is the mp4 entry under quality "380", not the webm listed before it.
        MyFile file = resolve(new InstagramBuilder("https://www.instagram.com/p/AbCdEfGhIjK/") {
            @Override
            public String cleanUrl() {
                return base + "/p/AbCdEfGhIjK";
            }
        });
        assertEquals("AbCdEfGhIjK.mp4", file.getName());
        assertEquals("https://v.example/380.mp4", file.getUrl());
    }

    @Test
    public void downloaderReturnsThePageText() {
        // Line breaks are expected to be dropped: "line one\nline two\n" comes back as "line
        // oneline two".
        assertEquals("line oneline two", Downloader.download(base + "/text"));
        assertEquals("fr-FR", Downloader.download(base + "/language", "fr-FR"));
        // A path the server does not know is expected to yield an empty string rather than an
        // exception.
        assertEquals("", Downloader.download(base + "/missing"));
    }
}
