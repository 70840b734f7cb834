/*
 * Builds one shared Retrofit client on the Instagram base URL and sends GraphQL queries through
 * Webservices.getMyInstaModel. The call is asynchronous: a 2xx body, decoded as
 * MainInstagramExampleModel, goes to ResponseChecker.onSuccess. A 403, 400 or 504 reply, or a
 * known network failure, only shows a Toast, and any other outcome produces nothing.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.Retrofit;

import android.content.Context;
import android.widget.Toast;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel.MainInstagramExampleModel;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Callingwebservices_Insta {

    private static String Tag="debugging";
    String Base_URL_1 = "https://www.instagram.com/";
    Context context;
    String msg;

    private static Callingwebservices_Insta callingwebservices;
    Webservices webservices;

    Retrofit retrofit;
    Gson gson;


    private Callingwebservices_Insta() {
        initretrofit();
    }

    /**
     * The first call creates the instance and later calls return the same one, so every caller
     * shares one client.
     */
    public static Callingwebservices_Insta getInstance() {
        if (callingwebservices == null) {
            callingwebservices = new Callingwebservices_Insta();
        }
        return callingwebservices;
    }


    /**
     * Uses Retrofit's default OkHttpClient, without the 60-second timeouts of the top-download
     * wrapper; calling this again replaces the client for everyone holding the instance.
     */
    public void initretrofit() {
        gson = new Gson();
        retrofit = new Retrofit.Builder()
                .baseUrl(Base_URL_1)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        webservices = retrofit.create(Webservices.class);

    }




    /**
     * query_hash and variable become the query_hash and variables URL parameters; context is final
     * so the anonymous callback can use it for Toasts.
     */
    public void getMyInstaModel(final Context context, String query_hash, String variable, final ResponseChecker responseChecker){

        webservices.getMyInstaModel(query_hash,variable).enqueue(new Callback<MainInstagramExampleModel>() {
            @Override
            public void onResponse(Call<MainInstagramExampleModel> call, Response<MainInstagramExampleModel> response) {

                if (response.isSuccessful()) {

                    responseChecker.onSuccess(response.body());

                } else {

                    int statusCode  = response.code();
                    // Unlike the top-download wrapper, this one handles 403; codes such as 500
                    // match no case and produce nothing.
                    switch (statusCode){

                        case 403 :
                            Toast.makeText(context,"auth problem",Toast.LENGTH_LONG).show();

                            break;
                        case 400 :
                            Toast.makeText(context,"page_end",Toast.LENGTH_LONG).show();
                            break;
                        case 504 :
                            Toast.makeText(context,"Server_network_Problem",Toast.LENGTH_LONG).show();
                            break;
                    }

                }

            }

            @Override
            public void onFailure(Call<MainInstagramExampleModel> call, Throwable t) {

                // Throwables that isKnownException rejects are dropped without any message.
                if(NetworkUtility.isKnownException(t)){

                    Toast.makeText(context,"check_network",Toast.LENGTH_LONG).show();

                }

            }
        });

    }






}
