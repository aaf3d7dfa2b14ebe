/*
 * Keeps one lazily built Retrofit client for the YouTube Data API and declares the request that
 * fetches a video's snippet and statistics. Callers get the client from getRetrofitInstance,
 * create GetDataService from it, and pass PART and API_KEY with each video id.
 */
package com.jalrolix.youtubedislikes.retrofit;

import com.jalrolix.youtubedislikes.model.Results;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RetrofitYouTubeInstance {
    private static Retrofit retrofit = null;

    /**
     * The system property youtube.url points the client at another server.
     */
    private static final String BASE_URL = System.getProperty("youtube.url", "https://youtube.googleapis.com/");
    public static  final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    public static  final String PART = "snippet,statistics";

    public interface GetDataService {
        @GET("/youtube/v3/videos")
        Call<Results> getVideo(@Query("part") String part, @Query("id") String id, @Query("key") String api_key);

    }

    /**
     * Builds the client on the first call and returns that same instance on every later call; Gson
     * turns the response JSON into Results.
     */
    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

}
