/*
 * Robolectric tests of DownloadVideoTask fetching from a local server that serves only /clip: a
 * name gaining .mp4, a task cancelled before it runs, a 404 reply, and a name pointing out of the
 * download folder. Each case is judged by the end notification left under id 7, by the toast, and
 * by what lands on disk.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = TestDevice.prepare();
        server = LocalHttp.serve(Collections.singletonMap("/clip", "clip bytes"));
        base = LocalHttp.base(server);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * The id goes to the constructor and is read back from the notification manager, and wait(1)
     * gives the background fetch time to post its end notice.
     */
    private Notification download(String url, String name) {
        new DownloadVideoTask(context, 7, name).execute(url, name);
        TestDevice.wait(1);
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
    }

    @Test
    public void nameWithoutMp4GetsIt() {
        // "clip" has no .mp4, so the saved file is clip.mp4, and finishing removes id 7 from
        // Constant.inProcess.
        Notification end = download(base + "/clip", "clip");
        assertTrue(new File(folder, "clip.mp4").isFile());
        assertEquals("Download Complete", shadowOf(end).getContentText());
        assertFalse(Constant.inProcess.containsKey(7));
    }

    @Test
    public void cancelledTaskEndsItsNotificationAndReleasesTheWakeLock() {
        DownloadVideoTask task = new DownloadVideoTask(context, 7, "clip");
        // Cancelling before execute still runs the task's cancelled path: the wake lock is
        // released, id 7 is cleared and the error notice posted.
        task.cancel(false);
        task.execute(base + "/clip", "clip");
        TestDevice.wait(1);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(Constant.inProcess.containsKey(7));
        Notification end = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("Download Error", shadowOf(end).getContentText());
    }

    @Test
    public void non200ReplyIsRefusedAndNothingWritten() {
        Notification end = download(base + "/missing.mp4", "missing.mp4");
        assertEquals("Download error: Server returned HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals("Download Error", shadowOf(end).getContentText());
        // list() returning an empty array shows the folder exists with no file in it after the
        // refused reply.
        assertEquals(0, folder.list().length);
    }

    @Test
    public void nameLeavingTheFolderIsRefused() {
        Notification end = download(base + "/clip", "../escape.mp4");
        assertEquals("Download error: Invalid file name: ../escape.mp4", ShadowToast.getTextOfLatestToast());
        assertEquals("Download Error", shadowOf(end).getContentText());
        // ../escape.mp4 would resolve to the folder's parent; the task refuses it by name and
        // nothing appears there.
        assertFalse(new File(folder.getParentFile(), "escape.mp4").exists());
    }
}
