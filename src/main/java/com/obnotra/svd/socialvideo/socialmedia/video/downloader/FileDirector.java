/*
 * Runs a builder's process step once, as soon as a director is constructed.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

public class FileDirector {

    public FileDirector(FileBuilder f) {
        f.process();
    }
}
