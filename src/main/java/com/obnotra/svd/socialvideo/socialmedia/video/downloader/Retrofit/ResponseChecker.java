/*
 * Returns a request's decoded body, typed as Object, to the caller.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.Retrofit;

public interface ResponseChecker {
    void onSuccess(Object model);
    void onFail(Object model);
}
