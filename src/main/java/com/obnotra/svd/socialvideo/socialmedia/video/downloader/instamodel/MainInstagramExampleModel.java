/*
 * Gson target for the reply of Instagram's GraphQL feed query.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainInstagramExampleModel {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

}
