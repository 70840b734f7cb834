/*
 * The data object of the GraphQL reply.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("user")
    @Expose
    private User user;

    public User getUser() {
        return user;
    }

}
