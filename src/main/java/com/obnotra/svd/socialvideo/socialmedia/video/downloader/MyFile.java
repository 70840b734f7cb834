/*
 * A file to download: the name it is saved under and the address it is fetched from, as the
 * FileBuilder subclasses resolve them.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

public class MyFile {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
