/*
 * Gson target for the trending response, holding the array found under the key named below.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.GetTrendingdownloadModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainTrendingModel {

    @SerializedName("Video Downloader Treding Record")
    @Expose
    private ArrayList<VideoDownloaderTredingRecord> videoDownloaderTredingRecord = null;

    public ArrayList<VideoDownloaderTredingRecord> getVideoDownloaderTredingRecord() {
        return videoDownloaderTredingRecord;
    }

    public void setVideoDownloaderTredingRecord(ArrayList<VideoDownloaderTredingRecord> videoDownloaderTredingRecord) {
        this.videoDownloaderTredingRecord = videoDownloaderTredingRecord;
    }

}
