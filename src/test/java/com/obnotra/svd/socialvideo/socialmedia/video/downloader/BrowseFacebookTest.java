/*
 * Robolectric tests of BrowseFacebook against a local HTTP server: the delayed first load and the
 * offline cases, the sheet that processVideo opens with download, play and cancel, how taps in the
 * page are routed, the home, downloads, close and back controls, and the DownloadManager path
 * taken below Android 8. Downloads land in the folder TestDevice.prepare gives, which is read back
 * to check the bytes, and setUp builds a fresh server per test that tearDown stops.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.gall.MySavedFiles;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseFacebookTest {
    private HttpServer server;
    private String base;
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = TestDevice.prepare();
        Map<String, String> pages = new HashMap<>();
        pages.put("/clip.mp4", "video bytes");
        pages.put("/facebook/story", "<html><body><a href=\"/home\">home</a>"
                + "<a href=\"/video_redirect/?src=https%3A%2F%2Fvideo.example%2Fv%2Fclip.mp4%3Fx%3D1&source=m\">play</a>"
                + "</body></html>");
        // Only these two paths answer 200; any other, such as /facebook/gone, gets 404.
        server = LocalHttp.serve(pages);
        base = LocalHttp.base(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private BrowseFacebook open(Intent intent) {
        return Robolectric.buildActivity(BrowseFacebook.class, intent).setup().get();
    }

    @Test
    public void tappedVideoIsDownloadedIntoTheAppFolderWithNotifications() throws Exception {
        BrowseFacebook activity = open(null);
        TestDevice.wait(5);
        // With no link extra the browser opens the Facebook mobile home once the delay has passed.
        assertEquals("https://m.facebook.com/", shadowOf(activity.OurBrow).getLastLoadedUrl());

        TestDevice.bridge(() -> activity.processVideo(base + "/clip.mp4", "1"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.lin_download).performClick();
        TestDevice.wait(1);

        assertFalse(sheet.isShowing());
        // The sheet's download button both dismisses the sheet and saves the served body under the
        // URL's last path segment, clip.mp4.
        assertEquals("video bytes", new String(Files.readAllBytes(new File(folder, "clip.mp4").toPath())));
        List<Notification> notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // One notification, not two: the progress and end notifications share the download's id,
        // so the end one replaces the other.
        assertEquals(1, notifications.size());
        assertEquals("Download Complete", shadowOf(notifications.get(0)).getContentText());
        assertEquals("clip.mp4", shadowOf(notifications.get(0)).getContentTitle());
        // The media-scan request must be the first broadcast sent, and it names the saved file's
        // path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(folder, "clip.mp4").getPath(), scan.getData().getPath());
    }

    @Test
    public void givenLinkLoadsAfterFiveSecondsAndOfflineNothingLoads() {
        BrowseFacebook activity = open(new Intent().putExtra("inte", "https://m.facebook.com/watch/"));
        // The two waits bracket the delay: nothing is loaded after four seconds and the given link
        // is loaded by five.
        TestDevice.wait(4);
        assertNull(shadowOf(activity.OurBrow).getLastLoadedUrl());
        TestDevice.wait(1);
        assertEquals("https://m.facebook.com/watch/", shadowOf(activity.OurBrow).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh is fired through the layout's private listener field, as a pull gesture
        // would, so the test depends on that field name inside the library.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(swipe.isRefreshing());
        TestDevice.wait(5);
        // Offline, the spinner shows at once and is stopped within five seconds, with the toast
        // below.
        assertFalse(swipe.isRefreshing());
        assertEquals("pull to refresh checks the network", "No Internet Connection", ShadowToast.getTextOfLatestToast());
        // An activity created while offline toasts at once and stays blank even past the usual
        // five-second delay.
        BrowseFacebook offline = open(null);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        TestDevice.wait(5);
        assertNull(shadowOf(offline.OurBrow).getLastLoadedUrl());
    }

    @Test
    public void sheetPlaysCancelsAndEmptyUrlIsRefused() throws Exception {
        BrowseFacebook activity = open(null);
        TestDevice.bridge(() -> activity.processVideo("", "1"));
        // An empty address is refused with a toast before any sheet is built.
        assertEquals("Invalid/Empty URL", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        TestDevice.bridge(() -> activity.processVideo(base + "/clip.mp4", "1"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.Play).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(base + "/clip.mp4", play.getDataString());
        // Play hands the remote address to an outside player as a generic video type, without
        // downloading it.
        assertEquals("video/*", play.getType());
        sheet.findViewById(R.id.lin_cancel).performClick();
        assertFalse(sheet.isShowing());
        // Cancelling downloads nothing, and the download folder is not even created, so it is only
        // made when a download begins.
        assertFalse(folder.exists());
    }

    @Test
    public void videoLinkOpensTheSheetAndOtherLinksLoad() throws Exception {
        BrowseFacebook activity = open(null);
        WebViewClient client = shadowOf(activity.OurBrow).getWebViewClient();
        // For a page link the client returns true after loading the address itself into OurBrow,
        // and no sheet appears.
        assertTrue(client.shouldOverrideUrlLoading(activity.OurBrow, TestDevice.tap(base + "/facebook/story")));
        assertEquals(base + "/facebook/story", shadowOf(activity.OurBrow).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // A link to an .mp4 file opens the sheet instead of loading.
        client.shouldOverrideUrlLoading(activity.OurBrow, TestDevice.tap(base + "/clip.mp4"));
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_download).performClick();
        TestDevice.wait(1);
        assertEquals("video bytes", new String(Files.readAllBytes(new File(folder, "clip.mp4").toPath())));
    }

    @Test
    public void homeDownloadsCloseAndBack() {
        ActivityController<BrowseFacebook> controller = Robolectric.buildActivity(BrowseFacebook.class).setup();
        BrowseFacebook activity = controller.get();
        activity.findViewById(R.id.HomeIC).performClick();
        assertEquals("https://m.facebook.com/", shadowOf(activity.OurBrow).getLastLoadedUrl());

        shadowOf(activity.OurBrow).pushEntryToHistory("https://m.facebook.com/groups/1");
        shadowOf(activity.OurBrow).pushEntryToHistory("https://m.facebook.com/groups/2");
        activity.onBackPressed();
        // With history behind it, back steps the page back once rather than leaving.
        assertEquals(1, shadowOf(activity.OurBrow).getGoBackInvocations());
        activity.onBackPressed();
        assertFalse("the first back at the start goes home", activity.isFinishing());
        activity.onBackPressed();
        assertTrue("the second one leaves", activity.isFinishing());

        BrowseFacebook second = open(null);
        second.findViewById(R.id.DownloadIC).performClick();
        assertTrue(second.isFinishing());
        assertEquals(MySavedFiles.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        BrowseFacebook third = open(null);
        third.findViewById(R.id.CrossIC).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void belowAndroid8FacebookLinkIsResolvedAndEnqueued() throws Exception {
        // Forcing SDK_INT to Android 7.1 sends the download through DownloadManager instead of
        // writing the file directly as the other tests see.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        BrowseFacebook activity = open(null);
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        TestDevice.bridge(() -> activity.processVideo(base + "/facebook/gone", "1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_download).performClick();
        TestDevice.wait(1);
        assertEquals("a page that can't be fetched gives no video", "Not supportable", ShadowToast.getTextOfLatestToast());
        // The 404 page yields no video address, so nothing is enqueued.
        assertEquals(0, shadowOf(dm).getRequestCount());

        TestDevice.bridge(() -> activity.processVideo(base + "/facebook/story", "1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_download).performClick();
        TestDevice.wait(1);

        assertEquals(1, shadowOf(dm).getRequestCount());
        // mDownloadReference keeps the id the enqueue returned; it finds the request here and is
        // the completion broadcast's extra below.
        DownloadManager.Request request = shadowOf(dm).getRequest(activity.mDownloadReference);
        assertEquals("https://video.example/v/clip.mp4?x=1", shadowOf(request).getUri().toString());
        // The file name is the page path's last segment, story, plus .mp4, not the video's own
        // name.
        assertEquals("/UltraVideoDownloaderPro/story.mp4", shadowOf(request).getDestination().getPath());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The request is marked successful before the completion broadcast carrying its id, so the
        // activity's receiver reports success.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, activity.mDownloadReference));
        TestDevice.wait(1);
        assertEquals("Downloading Successfully Completed", ShadowToast.getTextOfLatestToast());
    }
}
