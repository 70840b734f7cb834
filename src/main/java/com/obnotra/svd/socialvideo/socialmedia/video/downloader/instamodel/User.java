/*
 * The signed-in user of the GraphQL reply.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    /**
     * Mapped from the key "edge_web_feed_timeline"; when the reply lacks it the getter returns
     * null, so reaching the edges needs a null check.
     */
    @SerializedName("edge_web_feed_timeline")
    @Expose
    private EdgeWebFeedTimeline edgeWebFeedTimeline;

    public EdgeWebFeedTimeline getEdgeWebFeedTimeline() {
        return edgeWebFeedTimeline;
    }

}
