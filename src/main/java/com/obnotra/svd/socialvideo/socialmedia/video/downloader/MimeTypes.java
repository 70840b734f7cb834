/*
 * MIME types of the kinds of file the gallery lists, looked up by the file name's extension.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import java.util.HashMap;
import java.util.Locale;

public class MimeTypes {
    private static final HashMap<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("mp4", "video/mp4");
        TYPES.put("mkv", "video/x-matroska");
        TYPES.put("webm", "video/webm");
        TYPES.put("avi", "video/x-msvideo");
        TYPES.put("3gp", "video/3gpp");
        TYPES.put("mov", "video/quicktime");
        TYPES.put("flv", "video/x-flv");
    }

    /**
     * The type of the name's extension, or any type for an extension not listed.
     */
    public static String getMimeType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = TYPES.get(extension);
        return type == null ? "*/*" : type;
    }
}
