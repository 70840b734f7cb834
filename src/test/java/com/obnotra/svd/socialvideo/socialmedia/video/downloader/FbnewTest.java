/*
 * Robolectric tests of fbnew: the five-second delayed load of the Facebook mobile home, the
 * progress bar driven by the chrome client, page taps loaded in place, a video tap answered with a
 * toast, processVideo saving a file with no sheet to confirm, and the offline case. Each test that
 * needs a server starts and stops its own.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FbnewTest {

    @Test
    public void loadsFacebookAfterFiveSecondsAndToastsTheVideoPage() {
        fbnew activity = Robolectric.buildActivity(fbnew.class).setup().get();
        // Four seconds in nothing has loaded; one more and the home page has.
        TestDevice.wait(4);
        assertNull(shadowOf(activity.OurBrow).getLastLoadedUrl());
        TestDevice.wait(1);
        assertEquals("https://m.facebook.com/", shadowOf(activity.OurBrow).getLastLoadedUrl());
        shadowOf(activity.OurBrow).getWebChromeClient().onProgressChanged(activity.OurBrow, 40);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(40, activity.progressBar.getProgress());
        shadowOf(activity.OurBrow).getWebChromeClient().onProgressChanged(activity.OurBrow, 100);
        // The bar shows while progress is below 100 and hides at 100.
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        shadowOf(activity.OurBrow).getWebViewClient().shouldOverrideUrlLoading(activity.OurBrow, TestDevice.tap("https://m.facebook.com/groups/1"));
        assertEquals("https://m.facebook.com/groups/1", shadowOf(activity.OurBrow).getLastLoadedUrl());
        shadowOf(activity.OurBrow).getWebViewClient().shouldOverrideUrlLoading(activity.OurBrow, TestDevice.tap("https://video.example/clip.mp4"));
        // The toast carries the page that was loaded, groups/1, not the tapped video address.
        assertEquals("https://m.facebook.com/groups/1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappedInlineVideoIsDownloaded() throws Exception {
        File folder = TestDevice.prepare();
        HttpServer server = LocalHttp.serve(Collections.singletonMap("/clip.mp4", "video bytes"));
        fbnew activity = Robolectric.buildActivity(fbnew.class).setup().get();
        // Unlike BrowseFacebook, no sheet is clicked here: processVideo alone leads to the saved
        // file.
        TestDevice.bridge(() -> activity.processVideo(LocalHttp.base(server) + "/clip.mp4", "1"));
        TestDevice.wait(1);
        // The server is stopped only after the wait, since the download reads from it.
        server.stop(0);
        assertEquals("video bytes", new String(Files.readAllBytes(new File(folder, "clip.mp4").toPath())));
    }

    @Test
    public void offlineItSaysSoAndLoadsNothing() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        fbnew activity = Robolectric.buildActivity(fbnew.class).setup().get();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Even past the five-second delay nothing loads while offline.
        TestDevice.wait(5);
        assertNull(shadowOf(activity.OurBrow).getLastLoadedUrl());
    }
}
