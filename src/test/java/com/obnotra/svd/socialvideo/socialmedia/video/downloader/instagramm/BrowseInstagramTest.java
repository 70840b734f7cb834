/*
 * Tests the Instagram browser activity: which pages may offer a video the page script reports, and
 * how loaded or tapped URLs become the current video. It also covers the feed dialog built from a
 * GraphQL-style JSON reply and the download path below Android 8. Each test gets emptied storage,
 * a local server serving "/reel.mp4" with the body "reel bytes", and a freshly set-up activity
 * with its AdvancedWebView. Downloads are checked by reading the saved file from the prepared
 * folder.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.instagramm;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.LocalHttp;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.R;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Retrofit.Callingwebservices_Insta;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.TestDevice;
import com.sun.net.httpserver.HttpServer;

import im.delight.android.webview.AdvancedWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseInstagramTest {
    private HttpServer server;
    private String video;
    private File folder;
    private BrowseInstagram activity;
    private AdvancedWebView web;

    @Before
    public void setUp() throws Exception {
        folder = TestDevice.prepare();
        // The only path served is /reel.mp4, so any other request to this server gets no video.
        server = LocalHttp.serve(Collections.singletonMap("/reel.mp4", "reel bytes"));
        video = LocalHttp.base(server) + "/reel.mp4";
        activity = Robolectric.buildActivity(BrowseInstagram.class).setup().get();
        web = activity.findViewById(R.id.myWebview);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void tappedVideoOnAnInstagramPageIsDownloaded() throws Exception {
        // Advances the main looper clock five seconds before checking which URL the web view
        // loaded first.
        TestDevice.wait(5);
        assertEquals("https://www.instagram.com/", shadowOf(web).getLastLoadedUrl());
        // Reports the page start the way the web view would. The next test shows that processVideo
        // offers a popup only after an https Instagram page has started.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.instagram.com/", null);
        // bridge calls processVideo on its own thread, as the page script's bridge would, and then
        // runs the main looper so the popup it posts is shown.
        TestDevice.bridge(() -> activity.processVideo(video, "1"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.popupDownload).performClick();
        // One second of looper time lets the download finish. The saved name is the URL's last
        // segment, "reel.mp4".
        TestDevice.wait(1);
        assertFalse(popup.isShowing());
        assertEquals("reel bytes", new String(Files.readAllBytes(new File(folder, "reel.mp4").toPath())));
    }

    @Test
    public void videoFromAnyOtherPageIsIgnored() throws Exception {
        TestDevice.bridge(() -> activity.processVideo(video, "1"));
        // Before any page has started, a reported video is expected to show no dialog.
        assertNull("no page yet", ShadowDialog.getLatestDialog());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Plain http, a host that merely begins with instagram.com, and an unrelated host must all
        // be refused. The https page without "www" below is accepted.
        for (String page : new String[]{"http://www.instagram.com/", "https://instagram.com.evil.example/", "https://example.com/"}) {
            client.onPageStarted(web, page, null);
            TestDevice.bridge(() -> activity.processVideo(video, "1"));
            assertNull(page, ShadowDialog.getLatestDialog());
        }
        client.onPageStarted(web, "https://instagram.com/explore/", null);
        TestDevice.bridge(() -> activity.processVideo(video, "1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.popupCancle).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling must save nothing; the storage folder is not even created.
        assertFalse(folder.exists());
    }

    @Test
    public void videoUrlSeenByThePageBecomesThePostVideoAndOtherLinksLoad() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "https://scontent.cdninstagram.com/v/p/AbCdEfGhIjK/clip.mp4?x=1", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://www.instagram.com/p/AbCdEfGhIjK.mp4", ReflectionHelpers.getField(activity, "currentVideoUrl"));

        // Returning true means the client handled the tap itself by loading the link into the web
        // view.
        assertTrue(client.shouldOverrideUrlLoading(web, TestDevice.tap("https://www.instagram.com/explore/")));
        assertEquals("https://www.instagram.com/explore/", shadowOf(web).getLastLoadedUrl());
        // A tapped video link without a post path becomes the current video unchanged.
        client.shouldOverrideUrlLoading(web, TestDevice.tap(video));
        assertEquals("a video without a post path is offered as it is", video, ReflectionHelpers.getField(activity, "currentVideoUrl"));

        String stream = LocalHttp.base(server) + "/stream.mp4";
        // A loaded mp4 resource is offered in a popup; asking again for the same URL must reuse it
        // rather than open a second one.
        client.onLoadResource(web, stream);
        Dialog offered = ShadowDialog.getLatestDialog();
        client.onLoadResource(web, stream);
        assertSame("the same video's next request pops no second popup", offered, ShadowDialog.getLatestDialog());
    }

    /**
     * Points the Instagram client singleton at the feed server, requests the feed, and waits until
     * the record array is set or a toast differing from the earlier one appears. The latest dialog
     * is returned, which is null if none opened.
     */
    private Dialog feedDialog(HttpServer feed) throws Exception {
        Callingwebservices_Insta insta = Callingwebservices_Insta.getInstance();
        ReflectionHelpers.setField(insta, "Base_URL_1", LocalHttp.base(feed) + "/");
        insta.initretrofit();
        Toast said = ShadowToast.getLatestToast();
        // Clearing the array is what lets the wait tell a fresh reply apart from the previous one.
        activity.videoDownloaderPostedRecords_array = null;
        activity.getMyInstaModel();
        TestDevice.waitFor(() -> activity.videoDownloaderPostedRecords_array != null || ShadowToast.getLatestToast() != said);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedDialogShowsTheFirstVideoAndSavesTheChosenOne() throws Exception {
        String base = LocalHttp.base(server);
        Map<String, String> pages = new HashMap<>();
        // ISO-8859-1 maps each byte to exactly one char, so the PNG bytes can sit in the
        // String-valued page map.
        pages.put("/thumb.png", new String(Files.readAllBytes(Paths.get("src/main/res/drawable/ss_1.png")), StandardCharsets.ISO_8859_1));
        pages.put("/graphql/query/", "{\"data\":{\"user\":{\"edge_web_feed_timeline\":{\"edges\":["
                + "{\"node\":{\"id\":\"photo\",\"display_url\":\"x\",\"is_video\":false}},"
                + "{\"node\":{\"id\":\"first\",\"display_url\":\"" + "THUMB" + "\",\"is_video\":true,\"video_url\":\"" + base + "/none.mp4\"}},"
                + "{\"node\":{\"id\":\"second\",\"display_url\":\"y\",\"is_video\":true,\"video_url\":\"" + video + "\"}}]}}}}");
        HttpServer feed = LocalHttp.serve(pages);
        // The thumbnail URL needs the feed server's own port, which is known only after serve, so
        // the placeholder is swapped in afterwards.
        pages.put("/graphql/query/", pages.get("/graphql/query/").replace("THUMB", LocalHttp.base(feed) + "/thumb.png"));
        Dialog dialog = feedDialog(feed);
        // The photo node is skipped, so the title is the first video's id. The spinner offers only
        // the two video URLs.
        assertEquals("first", ((TextView) dialog.findViewById(R.id.text_title)).getText().toString());
        ImageView thumb = dialog.findViewById(R.id.img_thumb);
        TestDevice.waitFor(() -> thumb.getDrawable() != null);
        assertNotNull("thumbnail loaded", thumb.getDrawable());
        Spinner spinner = dialog.findViewById(R.id.spinner);
        assertEquals(2, spinner.getCount());
        // Choosing the second entry selects the local reel, so its bytes are what get saved.
        spinner.setSelection(1);
        dialog.findViewById(R.id.img_save).performClick();
        TestDevice.wait(1);
        assertFalse(dialog.isShowing());
        assertEquals("reel bytes", new String(Files.readAllBytes(new File(folder, "reel.mp4").toPath())));

        // A second fetch with a single video must replace the earlier list rather than add to it.
        pages.put("/graphql/query/", "{\"data\":{\"user\":{\"edge_web_feed_timeline\":{\"edges\":["
                + "{\"node\":{\"id\":\"third\",\"display_url\":\"z\",\"is_video\":true,\"video_url\":\"" + base + "/third.mp4\"}}]}}}}");
        Spinner next = feedDialog(feed).findViewById(R.id.spinner);
        assertEquals(1, next.getCount());
        assertEquals(base + "/third.mp4", next.getItemAtPosition(0));
        feed.stop(0);
    }

    @Test
    public void feedWithoutVideosShowsNoDialogAndRefusedFeedSaysAuthProblem() throws Exception {
        HttpServer photos = LocalHttp.serve(Collections.singletonMap("/graphql/query/", "{\"data\":{\"user\":{\"edge_web_feed_timeline\":{\"edges\":["
                + "{\"node\":{\"id\":\"photo\",\"display_url\":\"x\",\"is_video\":false}}]}}}}"));
        // A feed with only photos opens no dialog; a 403 reply opens none either and toasts "auth
        // problem".
        assertNull(feedDialog(photos));
        photos.stop(0);
        HttpServer refused = LocalHttp.answer(403);
        assertNull(feedDialog(refused));
        assertEquals("auth problem", ShadowToast.getTextOfLatestToast());
        refused.stop(0);
    }

    @Test
    public void belowAndroid8TheLinkIsResolvedAndEnqueued() throws Exception {
        // Forcing SDK_INT to 25 through reflection takes the branch used below Android 8, which
        // hands the link to DownloadManager.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.instagram.com/", null);
        TestDevice.bridge(() -> activity.processVideo(video, "1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.popupDownload).performClick();
        TestDevice.wait(1);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // mDownloadReference is used as the id to look up the enqueued request. Its destination is
        // expected under /UltraVideoDownloaderPro with the URL's file name.
        DownloadManager.Request request = shadowOf(dm).getRequest(activity.mDownloadReference);
        assertEquals(video, shadowOf(request).getUri().toString());
        assertEquals("/UltraVideoDownloaderPro/reel.mp4", shadowOf(request).getDestination().getPath());
    }
}
