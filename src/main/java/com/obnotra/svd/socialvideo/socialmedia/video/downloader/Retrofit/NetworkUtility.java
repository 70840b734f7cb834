/*
 * Tells the network failures that the web-service wrappers report as "check_network".
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.Retrofit;

import java.io.IOException;

public class NetworkUtility {

    /**
     * True for I/O failures: no connection, a refused or reset one, an unknown host, a timeout.
     */
    public static boolean isKnownException(Throwable t) {
        return t instanceof IOException;
    }
}
