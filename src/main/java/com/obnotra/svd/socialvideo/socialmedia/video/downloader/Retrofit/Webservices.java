/*
 * Retrofit interface whose paths are resolved against whichever base URL built it: the Instagram
 * client uses only getMyInstaModel, and the top-download client uses the record, trending and
 * suggestion calls. Each method returns an unexecuted Call.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.Retrofit;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.GetTrendingdownloadModel.MainTrendingModel;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Gettopdownloadmodel.MainTopDownloadModel;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel.MainInstagramExampleModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface Webservices {

    @GET("get_records=downloader_app018/index.php")
    Call<MainTopDownloadModel> getMyDownloadVideo();

    /**
     * Same path as getMyDownloadVideo plus a page query, so page 2 yields index.php?page=2.
     */
    @GET("get_records=downloader_app018/index.php")
    Call<MainTopDownloadModel> getMyDownloadVideo_more(@Query("page") int page);

    @GET("get_records=downloader_app018-trending/index.php")
    Call<MainTrendingModel> getMyTrendingDownloadVideo();

    @GET("get_records=downloader_app018-trending/index.php")
    Call<MainTrendingModel> getMyTrendingDownloadVideo_more(@Query("page") int page);

    /**
     * Retrofit URL-encodes both values, and a null one is left out of the URL.
     */
    @GET("graphql/query/")
    Call<MainInstagramExampleModel>getMyInstaModel(@Query("query_hash") String query_hash , @Query("variables") String variables);


    /**
     * Sent as an application/x-www-form-urlencoded body; a null field is omitted rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("post_records=downloader_app018/index.php")
    Call<ResponseBody> postMyDownloadVideo(@Field("thumbnail") String thumbnail, @Field("downloading_url") String downloading_url, @Field("title") String title, @Field("website") String website, @Field("video_url") String video_url);

    @FormUrlEncoded
    @POST("index.php")
    Call<ResponseBody> postMyReportVideo(@Field("video_url") String video_url);


    @FormUrlEncoded
    @POST("suggestion-email-for=downloader/index.php")
    Call<ResponseBody> postMycontentDetail (@Field ("name") String name ,@Field ("email") String email ,@Field("suggestion") String suggestion);


}
