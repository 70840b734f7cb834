/*
 * The user's feed timeline: its posts, each as an edge.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EdgeWebFeedTimeline {

    @SerializedName("edges")
    @Expose
    private ArrayList<Edge> edges;

    public ArrayList<Edge> getEdges() {
        return edges;
    }

}
