/*
 * File operations of the saved-files gallery.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import java.io.File;

public class FileUtils {

    /**
     * Gives the file at path the name newName, in the same folder.
     */
    public static boolean renameTarget(String path, String newName) {
        File file = new File(path);
        return file.renameTo(new File(file.getParentFile(), newName));
    }

    public static boolean deleteTarget(String path) {
        return new File(path).delete();
    }
}
