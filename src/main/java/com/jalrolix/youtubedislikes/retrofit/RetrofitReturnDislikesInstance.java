package com.jalrolix.youtubedislikes.retrofit;

import com.jalrolix.youtubedislikes.model.DislikeStats;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Builds the votes service client on first use and returns the same Retrofit instance on every
 * later call.
 */
public class RetrofitReturnDislikesInstance {
    private static Retrofit retrofit = null;

    /**
     * The system property returnyoutubedislike.url points the client at another server.
     */
    private static final String BASE_URL = System.getProperty("returnyoutubedislike.url", "https://returnyoutubedislikeapi.com/");

    public interface GetDataService {
        @GET("/votes")
        Call<DislikeStats> getVotes(@Query("videoId") String id);

    }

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
