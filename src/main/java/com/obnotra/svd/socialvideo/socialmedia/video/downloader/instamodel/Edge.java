/*
 * One post of the feed timeline.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Edge {

    /**
     * Gson fills this from the "node" key; an edge without that key returns null from getNode.
     */
    @SerializedName("node")
    @Expose
    private Node node;

    public Node getNode() {
        return node;
    }

}
