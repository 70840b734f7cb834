package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Lays out the device as Android does for the tests: one external storage, tasks run in turn. */
public final class TestDevice {
    public static File prepare() throws IOException {
        Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Environment.getExternalStoragePublicDirectory("UltraVideoDownloaderPro");
    }

    public static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
