/*
 * Holds one shared Retrofit client for the app's own record server and wraps each Webservices call
 * it needs: posting a downloaded video, posting a suggestion, and fetching the top and trending
 * lists, either the first page or a given page. Every method enqueues its call asynchronously. On
 * a 2xx reply the decoded body goes to ResponseChecker.onSuccess as an Object, which the caller
 * must cast to ResponseBody, MainTopDownloadModel or MainTrendingModel to match the method. Errors
 * never reach the checker: a 400 or 504 shows a Toast, a failure shows one only if
 * NetworkUtility.isKnownException accepts it, and anything else is silent.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.Retrofit;

import android.content.Context;
import android.widget.Toast;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.GetTrendingdownloadModel.MainTrendingModel;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Gettopdownloadmodel.MainTopDownloadModel;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Callingwebservices_TopDownload {


    private static String Tag = "debugging";
    /**
     * Every relative path in Webservices is appended after the last '/' here; Retrofit refuses a
     * base URL without the trailing slash.
     */
    String Base_URL_1 = "https://videoapi.example/App/wp-content/video-apis/all-video-downloader-2018/";
    Context context;
    String msg;

    /**
     * Created by the first getInstance call and kept for the life of the process, so all screens
     * share one client and its connection pool.
     */
    private static Callingwebservices_TopDownload callingwebservices;
    Webservices webservices;

    Retrofit retrofit;
    Gson gson;


    private Callingwebservices_TopDownload() {
        initretrofit();
    }

    public static Callingwebservices_TopDownload getInstance() {
        if (callingwebservices == null) {
            callingwebservices = new Callingwebservices_TopDownload();
        }
        return callingwebservices;
    }


    /**
     * Called once from the private constructor; calling it again rebuilds the client and replaces
     * webservices for every holder of the singleton.
     */
    public void initretrofit() {

        // Connecting and waiting between reads may each take up to 60 seconds before onFailure
        // fires, instead of OkHttp's 10-second defaults.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        gson = new Gson();
        // client() swaps Retrofit's default OkHttpClient for the one above, so the timeouts apply.
        retrofit = new Retrofit.Builder()
                .baseUrl(Base_URL_1)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();
        webservices = retrofit.create(Webservices.class);
    }


    /**
     * The five strings become form fields of the same names; the success body is a raw
     * ResponseBody, which OkHttp expects the receiver to read or close.
     */
    public void postMyDownloadVideo(final Context context, String thumbnail, String downloading_url, String title, String website, String video_url, final ResponseChecker responseChecker) {

        webservices.postMyDownloadVideo(thumbnail, downloading_url, title, website, video_url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful is true for any 200-299 code; Retrofit's Android callbacks run on
                // the main thread, so the Toasts below can be shown directly.
                if (response.isSuccessful()) {

                    responseChecker.onSuccess(response.body());

                } else {

                    int statusCode = response.code();
                    // Only 400 and 504 are handled: a 500 or 403, for example, matches no case, so
                    // neither a message nor the checker follows.
                    switch (statusCode) {

                        case 400:
                            Toast.makeText(context, "page_end", Toast.LENGTH_LONG).show();
                            break;
                        case 504:
                            Toast.makeText(context, "Server_network_Problem", Toast.LENGTH_LONG).show();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A throwable that isKnownException rejects is dropped, leaving the caller with no
                // callback at all.
                if (NetworkUtility.isKnownException(t)) {

                    Toast.makeText(context, "check_network", Toast.LENGTH_LONG).show();

                }
            }
        });
    }

    /**
     * Posts name, email and suggestion as form fields to the suggestion path; results are handled
     * exactly as in postMyDownloadVideo.
     */
    public void postMycontentDetail(final Context context, String name , String email, String suggestion, final ResponseChecker responseChecker) {

        webservices.postMycontentDetail( name , email, suggestion).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {

                    responseChecker.onSuccess(response.body());

                } else {

                    int statusCode = response.code();
                    switch (statusCode) {

                        case 400:
                            Toast.makeText(context, "page_end", Toast.LENGTH_LONG).show();
                            break;
                        case 504:
                            Toast.makeText(context, "Server_network_Problem", Toast.LENGTH_LONG).show();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (NetworkUtility.isKnownException(t)) {

                    Toast.makeText(context, "check_network", Toast.LENGTH_LONG).show();

                }
            }
        });
    }


    /**
     * Fetches the first page of posted records without a page parameter; the caller casts the
     * Object it receives to MainTopDownloadModel.
     */
    public void getMyDownloadVideo(final Context context, final ResponseChecker responseChecker) {

        webservices.getMyDownloadVideo().enqueue(new Callback<MainTopDownloadModel>() {

            @Override
            public void onResponse(Call<MainTopDownloadModel> call, Response<MainTopDownloadModel> response) {
                if (response.isSuccessful()) {

                    // body() can still be null for an empty 204 or 205 reply, so the checker must
                    // allow null.
                    responseChecker.onSuccess(response.body());

                } else {

                    int statusCode = response.code();
                    switch (statusCode) {

                        case 400:
                            Toast.makeText(context, "page_end", Toast.LENGTH_LONG).show();
                            break;
                        case 504:
                            Toast.makeText(context, "Server_network_Problem", Toast.LENGTH_LONG).show();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<MainTopDownloadModel> call, Throwable t) {
                if (NetworkUtility.isKnownException(t)) {

                    Toast.makeText(context, "check_network", Toast.LENGTH_LONG).show();

                }
            }
        });

    }

    /**
     * Same endpoint with ?page= appended, so page 3 becomes index.php?page=3; the value is passed
     * through unchanged, so numbering is whatever the server expects.
     */
    public void getMyDownloadVideo_more(final Context context, int page, final ResponseChecker responseChecker) {

        webservices.getMyDownloadVideo_more(page).enqueue(new Callback<MainTopDownloadModel>() {
            @Override
            public void onResponse(Call<MainTopDownloadModel> call, Response<MainTopDownloadModel> response) {
                if (response.isSuccessful()) {

                    responseChecker.onSuccess(response.body());

                } else {

                    int statusCode = response.code();
                    switch (statusCode) {

                        case 400:
                            Toast.makeText(context, "page_end", Toast.LENGTH_LONG).show();
                            break;
                        case 504:
                            Toast.makeText(context, "Server_network_Problem", Toast.LENGTH_LONG).show();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<MainTopDownloadModel> call, Throwable t) {
                if (NetworkUtility.isKnownException(t)) {

                    Toast.makeText(context, "check_network", Toast.LENGTH_LONG).show();

                }
            }
        });

    }


    /**
     * Trending counterpart of getMyDownloadVideo, decoded into MainTrendingModel through the
     * -trending path.
     */
    public void getMyTrendingDownloadVideo(final Context context, final ResponseChecker responseChecker) {

        webservices.getMyTrendingDownloadVideo().enqueue(new Callback<MainTrendingModel>() {
            @Override
            public void onResponse(Call<MainTrendingModel> call, Response<MainTrendingModel> response) {
                if (response.isSuccessful()) {

                    responseChecker.onSuccess(response.body());

                } else {

                    int statusCode = response.code();
                    switch (statusCode) {

                        case 400:
                            Toast.makeText(context, "page_end", Toast.LENGTH_LONG).show();
                            break;
                        case 504:
                            Toast.makeText(context, "Server_network_Problem", Toast.LENGTH_LONG).show();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<MainTrendingModel> call, Throwable t) {
                if (NetworkUtility.isKnownException(t)) {

                    Toast.makeText(context, "check_network", Toast.LENGTH_LONG).show();

                }
            }
        });

    }

    /**
     * Paged trending request; page is sent as the page query value, and error handling matches
     * every other method here.
     */
    public void getMyTrendingDownloadVideo_more(final Context context, int page, final ResponseChecker responseChecker) {

        webservices.getMyTrendingDownloadVideo_more(page).enqueue(new Callback<MainTrendingModel>() {
            @Override
            public void onResponse(Call<MainTrendingModel> call, Response<MainTrendingModel> response) {
                if (response.isSuccessful()) {

                    responseChecker.onSuccess(response.body());

                } else {

                    int statusCode = response.code();
                    switch (statusCode) {

                        case 400:
                            Toast.makeText(context, "page_end", Toast.LENGTH_LONG).show();
                            break;
                        case 504:
                            Toast.makeText(context, "Server_network_Problem", Toast.LENGTH_LONG).show();
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<MainTrendingModel> call, Throwable t) {
                if (NetworkUtility.isKnownException(t)) {
                    Toast.makeText(context, "check_network", Toast.LENGTH_LONG).show();
                }
            }
        });
    }



}
