/*
 * Gson target for one record of the trending list.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.GetTrendingdownloadModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoDownloaderTredingRecord {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("downloading_url")
    @Expose
    private String downloadingUrl;

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDownloadingUrl() {
        return downloadingUrl;
    }

}
