/*
 * A post: its id, its picture, and its video address when it is a video.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Node {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("display_url")
    @Expose
    private String displayUrl;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("is_video")
    @Expose
    private boolean isVideo;

    public String getId() {
        return id;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isIsVideo() {
        return isVideo;
    }

}
