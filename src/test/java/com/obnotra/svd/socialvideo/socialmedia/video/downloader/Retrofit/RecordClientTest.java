/*
 * Exercises the singleton web-service client against a local RecordServer. The tests cover posted
 * downloads returning in the top and trending lists, paging, stored suggestions and reports, and
 * failure toasts. Each test repoints the shared client at a fresh server through pointAt. reply
 * turns the callback API into a blocking call by pumping the main looper until a reply or a toast
 * appears.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.Retrofit;

import android.content.Context;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.GetTrendingdownloadModel.MainTrendingModel;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.GetTrendingdownloadModel.VideoDownloaderTredingRecord;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Gettopdownloadmodel.MainTopDownloadModel;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Gettopdownloadmodel.VideoDownloaderPostedRecord;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.LocalHttp;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.TestDevice;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import recordserver.RecordServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RecordClientTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * getInstance hands every test the same client. Its base URL therefore has to be reset in
     * setUp, and again wherever a test points it elsewhere.
     */
    private final Callingwebservices_TopDownload client = Callingwebservices_TopDownload.getInstance();
    private RecordServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl then reports the address actually
        // bound.
        server = new RecordServer(new InetSocketAddress("127.0.0.1", 0), "/App/video-apis/");
        pointAt(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void pointAt(String baseUrl) {
        client.Base_URL_1 = baseUrl;
        // initretrofit runs after the field is set, so that later calls go to the new base URL.
        client.initretrofit();
    }

    /** Waits for the reply that call hands to its checker. */
    private static Object reply(Consumer<ResponseChecker> call) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        call.accept(new ResponseChecker() {
            @Override
            public void onSuccess(Object model) {
                // A null model is stored as "" so the reference becomes non-null and the wait
                // ends. onFail stores nothing, so a failure ends the wait only through a toast.
                reply.set(model == null ? "" : model);
            }

            @Override
            public void onFail(Object model) {
            }
        });
        // waitFor gives up silently after 1000 rounds of 10 ms, about ten seconds. If no success
        // arrived, reply then returns null.
        TestDevice.waitFor(() -> reply.get() != null || ShadowToast.getLatestToast() != null);
        // This is null when only a toast appeared, which the page-end check below relies on.
        return reply.get();
    }

    private void post(String title, String url) throws InterruptedException {
        reply(checker -> client.postMyDownloadVideo(context, "https://img.example/" + title + ".jpg", url, title,
                "facebook", "https://m.facebook.com/" + title, checker));
    }

    /**
     * A null page calls the first-page method; any number calls the paged variant with it.
     */
    private List<String> top(Integer page) throws InterruptedException {
        MainTopDownloadModel model = (MainTopDownloadModel) reply(checker -> {
            if (page == null) client.getMyDownloadVideo(context, checker);
            else client.getMyDownloadVideo_more(context, page, checker);
        });
        List<String> titles = new ArrayList<>();
        for (VideoDownloaderPostedRecord record : model.getVideoDownloaderPostedRecord()) {
            titles.add(record.getTitle());
        }
        return titles;
    }

    private List<String> trending(Integer page) throws InterruptedException {
        MainTrendingModel model = (MainTrendingModel) reply(checker -> {
            if (page == null) client.getMyTrendingDownloadVideo(context, checker);
            else client.getMyTrendingDownloadVideo_more(context, page, checker);
        });
        List<String> titles = new ArrayList<>();
        for (VideoDownloaderTredingRecord record : model.getVideoDownloaderTredingRecord()) {
            // Each entry joins the title and the download URL with a space, so an assertion can
            // check both at once.
            titles.add(record.getTitle() + " " + record.getDownloadingUrl());
        }
        return titles;
    }

    @Test
    public void postedVideosComeBackInTheTopAndTrendingLists() throws Exception {
        post("cat", "https://v.example/cat.mp4");
        post("dog", "https://v.example/dog.mp4");
        post("cat again", "https://v.example/cat.mp4");
        // Top lists every post newest first, duplicates included. Trending is expected to keep one
        // entry per URL, with "cat again" standing in for the earlier "cat".
        assertEquals(Arrays.asList("cat again", "dog", "cat"), top(null));
        assertEquals(Arrays.asList("cat again https://v.example/cat.mp4", "dog https://v.example/dog.mp4"), trending(null));
    }

    @Test
    public void pagesRunToTheEnd() throws Exception {
        for (int i = 1; i <= 12; i++) {
            post("video " + i, "https://v.example/" + i + ".mp4");
        }
        // Twelve posts with pages of ten: the first call equals page 1. Page 2 holds the two
        // oldest, "video 2" then "video 1".
        assertEquals(10, top(null).size());
        assertEquals(top(null), top(1));
        assertEquals(Arrays.asList("video 2", "video 1"), top(2));
        assertEquals(2, trending(2).size());
        // Clearing earlier toasts means the check below sees only the toast from the page 3 call.
        ShadowToast.reset();
        // Page 3 is past the twelve records, so no success reply is expected, only the "page_end"
        // toast.
        assertNull(reply(checker -> client.getMyDownloadVideo_more(context, 3, checker)));
        assertEquals("page_end", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionAndReportAreStored() throws Exception {
        reply(checker -> client.postMycontentDetail(context, "Ann", "ann@mail.example", "dark mode", checker));
        assertEquals("dark mode", server.suggestions.get(0).get("suggestion"));
        assertEquals("ann@mail.example", server.suggestions.get(0).get("email"));
        // Calls the Retrofit interface directly and synchronously with execute, bypassing the
        // checker, to read the raw HTTP status.
        assertEquals(200, client.webservices.postMyReportVideo("https://v.example/bad.mp4").execute().code());
        assertEquals("https://v.example/bad.mp4", server.reports.get(0).get("video_url"));
    }

    @Test
    public void failuresAreToasted() throws Exception {
        // This server answers 504 to every request; a reply like that is expected to toast
        // "Server_network_Problem".
        HttpServer gateway = LocalHttp.answer(504);
        pointAt(LocalHttp.base(gateway) + "/");
        reply(checker -> client.getMyTrendingDownloadVideo(context, checker));
        assertEquals("Server_network_Problem", ShadowToast.getTextOfLatestToast());
        // Once stopped, the same base URL points at a closed port. The following post cannot
        // connect and is expected to toast "check_network".
        gateway.stop(0);

        ShadowToast.reset();
        pointAt(LocalHttp.base(gateway) + "/");
        reply(checker -> client.postMyDownloadVideo(context, "t", "d", "x", "w", "v", checker));
        assertEquals("check_network", ShadowToast.getTextOfLatestToast());
    }
}
