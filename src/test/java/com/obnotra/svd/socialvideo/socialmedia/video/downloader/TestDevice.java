package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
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
}
