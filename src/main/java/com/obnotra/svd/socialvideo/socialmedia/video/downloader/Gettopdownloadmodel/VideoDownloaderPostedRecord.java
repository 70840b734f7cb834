/*
 * Gson target for one record of the top-download list.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.Gettopdownloadmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills each field from the JSON key in its SerializedName annotation, so a key absent from
 * the reply leaves that field null; VideoDownloaderTredingRecord inherits all three fields and
 * their accessors unchanged.
 */
public class VideoDownloaderPostedRecord {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    /**
     * The reply's key is "downloading_url"; the annotation, not the field name, carries that
     * mapping.
     */
    @SerializedName("downloading_url")
    @Expose
    private String downloadingUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDownloadingUrl() {
        return downloadingUrl;
    }

    public void setDownloadingUrl(String downloadingUrl) {
        this.downloadingUrl = downloadingUrl;
    }

}
