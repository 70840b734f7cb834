/*
 * Gson target for one record of the trending list: the same fields as a top-download record.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.GetTrendingdownloadModel;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Gettopdownloadmodel.VideoDownloaderPostedRecord;

public class VideoDownloaderTredingRecord extends VideoDownloaderPostedRecord {
}
