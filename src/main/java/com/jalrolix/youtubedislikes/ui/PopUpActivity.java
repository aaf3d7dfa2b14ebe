/*
 * Shows the same video stats as a pop-up card when another app shares plain text to this activity.
 * onCreate reads the shared text from an ACTION_SEND intent and passes it to getVideo, which
 * chains the vote request and the YouTube Data API request, fills the shared Video and binds it
 * once the thumbnail download has finished. Tapping the root around the card or the close button
 * finishes the activity, while taps on the card itself are consumed. No progress dialog or
 * interstitial ad is used here; only a banner is loaded.
 */
package com.jalrolix.youtubedislikes.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalrolix.youtubedislikes.R;
import com.jalrolix.youtubedislikes.Util;
import com.jalrolix.youtubedislikes.model.DislikeStats;
import com.jalrolix.youtubedislikes.model.Results;
import com.jalrolix.youtubedislikes.model.Video;
import com.jalrolix.youtubedislikes.retrofit.RetrofitReturnDislikesInstance;
import com.jalrolix.youtubedislikes.retrofit.RetrofitYouTubeInstance;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopUpActivity extends AppCompatActivity {

    private ImageButton btClose, btInfo, btShare;

    private ConstraintLayout lyPopUp, lyRating, lyRoot;
    private TextView tvDislikes, tvLikes, tvViews, tvTitle, tvChannel, tvComments;
    private ProgressBar progressBar;
    /**
     * Filled by getVideo and read by bindVideo and share.
     */
    private Video video;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);

        video = new Video();


        btClose = findViewById(R.id.btClose);
        btInfo = findViewById(R.id.btInfo);
        btShare = findViewById(R.id.ibShare);

        lyRoot = findViewById(R.id.lyRootPopUp);
        lyPopUp = findViewById(R.id.lyPopUp);
        lyRating = findViewById(R.id.lyRating);

        progressBar = findViewById(R.id.pbRatio);

        tvLikes = findViewById(R.id.tvLikes);
        tvViews = findViewById(R.id.tvViews);
        tvComments = findViewById(R.id.tvComments);
        tvDislikes = findViewById(R.id.tvDislikes);
        tvTitle = findViewById(R.id.tvTitle);
        tvChannel = findViewById(R.id.tvChannel);

        // Taps that reach the root, outside the card, close the pop-up.
        lyRoot.setOnClickListener(view -> finish());
        btClose.setOnClickListener(view -> finish());
        btInfo.setOnClickListener(view -> showInfoDialog());
        btShare.setOnClickListener(view -> share());
        // Consume clicks on the card so they don't reach the root and close the pop-up
        lyPopUp.setOnClickListener(view -> {
        });

        //ADS
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner request starts without waiting for MobileAds initialization, whose callback
        // is empty.
        mAdView.loadAd(adRequest);

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only a plain-text ACTION_SEND starts a fetch; any other launch never calls getVideo, so
        // bindVideo never runs and lyPopUp is never made visible from here.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {

                // The whole shared text is passed on; getVideo stores it as the URL and extracts
                // the id with Util.getYouTubeId.
                getVideo(intent.getExtras().getString(Intent.EXTRA_TEXT));
            }
        }

    }


    /**
     * Same two-step chain as the main screen: the YouTube request is enqueued only after the vote
     * service returns a body, and the card is bound only after both succeed and the thumbnail
     * download calls back.
     */
    private void getVideo(String videoId) {


        video.setUrl(videoId);

        RetrofitReturnDislikesInstance.GetDataService serviceRYD = RetrofitReturnDislikesInstance.getRetrofitInstance().create(RetrofitReturnDislikesInstance.GetDataService.class);
        RetrofitYouTubeInstance.GetDataService serviceYT = RetrofitYouTubeInstance.getRetrofitInstance().create(RetrofitYouTubeInstance.GetDataService.class);

        Call<DislikeStats> call = serviceRYD.getVotes(Util.getYouTubeId(videoId));

        Call<Results> callYT = serviceYT.getVideo(RetrofitYouTubeInstance.PART, Util.getYouTubeId(videoId), RetrofitYouTubeInstance.API_KEY);

        // The key is masked in the logged YouTube request URL.
        Log.d("GET CALL", call.request().toString());
        Log.d("GET CALL", callYT.request().toString().replace(RetrofitYouTubeInstance.API_KEY, "***"));

        call.enqueue(new Callback<DislikeStats>() {
            @Override
            public void onResponse(Call<DislikeStats> call, Response<DislikeStats> response) {

                // A null body, which Retrofit also gives for an error status, ends the fetch with
                // no message, since this branch has no else.
                if (response.body() != null) {

                    // Kept even when the YouTube request later fails, though nothing is then
                    // shown.
                    video.setLikes(response.body().getLikes());
                    video.setDislikes(response.body().getDislikes());

                    callYT.enqueue(new Callback<Results>() {
                        @Override
                        public void onResponse(Call<Results> call, Response<Results> response) {

                            // An empty items list is handled like a missing body.
                            if (response.body() != null && !response.body().getItems().isEmpty()) {

                                // The like count from YouTube replaces the one from the vote
                                // service unless YouTube hides it; dislikes stay from the vote
                                // service. A hidden comment count shows as 0. Counts are parsed
                                // from strings.
                                if (response.body().getItems().get(0).getStatistics().getLikeCount() != null) {
                                    video.setLikes(Long.parseLong(response.body().getItems().get(0).getStatistics().getLikeCount()));
                                }
                                String commentCount = response.body().getItems().get(0).getStatistics().getCommentCount();
                                // A missing comment count is stored as 0, and counts arrive as
                                // strings that are parsed to long.
                                video.setComments(commentCount == null ? 0 : Long.parseLong(commentCount));
                                video.setViews(Long.parseLong(response.body().getItems().get(0).getStatistics().getViewCount()));
                                video.setChannelTitle(response.body().getItems().get(0).getSnippet().getChannelTitle());
                                video.setTitle(response.body().getItems().get(0).getSnippet().getTitle());
                                video.setThumbnailURL(response.body().getItems().get(0).getSnippet().getThumbnails().getMedium().getUrl());

                                // bindVideo runs from the download callback, once every other
                                // field has been set.
                                video.downloadThumbnail(getApplicationContext(), () -> {

                                    bindVideo(video);

                                });

                            } else {
                                Snackbar.make(findViewById(R.id.lyRoot), getString(R.string.api_error), Snackbar.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<Results> call, Throwable t) {
                            Snackbar.make(findViewById(R.id.lyRoot), getString(R.string.api_error), Snackbar.LENGTH_SHORT).show();
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<DislikeStats> call, Throwable t) {
                Snackbar.make(findViewById(R.id.lyRoot), getString(R.string.api_error), Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Fills the text views and reveals lyPopUp; no thumbnail view is set here.
     * ObjectAnimator.ofInt with a single value animates from the bar's current progress to
     * getLikesRatio over 500 ms.
     */
    private void bindVideo(Video video) {

        tvViews.setText(Util.formatValue(video.getViews()));
        tvComments.setText(Util.formatValue(video.getComments()));
        tvLikes.setText(Util.formatValue(video.getLikes()));
        tvDislikes.setText(Util.formatValue(video.getDislikes()));
        tvTitle.setText(video.getTitle());
        tvChannel.setText(video.getChannelTitle());

        // The card becomes visible only here, after both requests and the thumbnail download have
        // finished.
        lyPopUp.setVisibility(View.VISIBLE);

        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", video.getLikesRatio());
        animation.setDuration(500);
        animation.start();



    }

    /**
     * Renders the current video with Util.loadBitmapFromVideo, saves it through Util.saveImage and
     * shares the image URI with the stored URL through a chooser, on a new thread per tap that
     * also calls startActivity.
     */
    private void share() {

        new Thread(() -> {
            Bitmap bitmap = Util.loadBitmapFromVideo(this,this.video);
            Uri bmpUri = Util.saveImage(this, bitmap);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT,video.getUrl());
            startActivity(Intent.createChooser(shareIntent, "Share Image"));

        }).start();

    }

    /**
     * Shows a Material dialog with the info title and body strings.
     */
    private void showInfoDialog() {


        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.info_dialog_title))
                .setMessage(getString(R.string.info_dialog_body));
        builder.show();

    }


}
