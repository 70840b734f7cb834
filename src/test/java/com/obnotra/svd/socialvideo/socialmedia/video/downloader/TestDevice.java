package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Lays out the device as Android does for the tests: one external storage that stays in place (as
 * FileProvider keeps its roots), emptied for each test, and tasks that run in turn.
 */
public final class TestDevice {
    public static File prepare() throws IOException {
        Path storage = Paths.get("target", "external-storage").toAbsolutePath();
        if (Files.exists(storage)) {
            try (Stream<Path> paths = Files.walk(storage)) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return storage.resolve("UltraVideoDownloaderPro").toFile();
    }

    /** Runs the main looper until done holds, as replies from other threads arrive. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Calls a page script's bridge method as the WebView does, on its own thread, then runs the main looper. */
    public static void bridge(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        wait(0);
    }

    /** The request a WebView hands its client when the user taps a link. */
    public static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
