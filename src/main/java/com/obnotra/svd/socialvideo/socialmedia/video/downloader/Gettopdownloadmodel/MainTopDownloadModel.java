/*
 * Gson target for the top-download response, holding the array found under the key named below.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.Gettopdownloadmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainTopDownloadModel {

    @SerializedName("Video Downloader Posted Record")
    @Expose
    private ArrayList<VideoDownloaderPostedRecord> videoDownloaderPostedRecord = null;

    public ArrayList<VideoDownloaderPostedRecord> getVideoDownloaderPostedRecord() {
        return videoDownloaderPostedRecord;
    }

    public void setVideoDownloaderPostedRecord(ArrayList<VideoDownloaderPostedRecord> videoDownloaderPostedRecord) {
        this.videoDownloaderPostedRecord = videoDownloaderPostedRecord;
    }

}
