/*
 * Shows the likes, dislikes, views, comments, title, channel and thumbnail of a YouTube video
 * whose link or id is typed or pasted into a text field. A tap on the get button first shows an
 * interstitial ad if one has loaded, and fetches only after that ad is dismissed or fails to show;
 * with no ad loaded it fetches at once. getVideo asks the vote service for likes and dislikes and,
 * only when that succeeds, asks the YouTube Data API for statistics and snippet. It fills the
 * shared Video, downloads the thumbnail and binds everything to the card. On first window focus a
 * YouTube link on the clipboard is pasted into the field, and the share button sends a rendered
 * image of the current video with its link.
 */
package com.jalrolix.youtubedislikes.ui;

import static android.content.ContentValues.TAG;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jalrolix.youtubedislikes.R;
import com.jalrolix.youtubedislikes.Util;
import com.jalrolix.youtubedislikes.model.DislikeStats;
import com.jalrolix.youtubedislikes.model.Results;
import com.jalrolix.youtubedislikes.model.Video;
import com.jalrolix.youtubedislikes.retrofit.RetrofitReturnDislikesInstance;
import com.jalrolix.youtubedislikes.retrofit.RetrofitYouTubeInstance;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private EditText etVideoId;
    private Button btGet;
    private ImageButton btInfo, ibShare;
    private MaterialCardView lyRating;
    private ClipboardManager clipboard;
    private TextView tvDislikes, tvLikes, tvViews, tvTitle, tvChannel, tvComments;
    private ImageView ivThumbnail;
    private ProgressBar progressBar;
    /**
     * One Video is reused by every fetch, so each response overwrites the fields it sets and any
     * field it doesn't set keeps the value from the previous fetch; share reads it too.
     */
    private Video video;
    private ProgressDialog progressDialog;
    private AdRequest arBanner, arInterstitial;
    /**
     * Null until the single interstitial requested in onCreate has loaded, and set back to null
     * once it is shown, so that ad is shown at most once and later taps fetch directly.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Makes the clipboard check in onWindowFocusChanged run once per activity instance instead of
     * on every focus gain.
     */
    private boolean clipboardPasted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        video = new Video();
        clipboardPasted = false;

        clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);

        btInfo = findViewById(R.id.btInfo2);
        ibShare = findViewById(R.id.ibShare);

        lyRating = findViewById(R.id.video_details);
        tvLikes = findViewById(R.id.tvLikes);
        tvViews = findViewById(R.id.tvViews);
        tvComments = findViewById(R.id.tvComments);
        tvDislikes = findViewById(R.id.tvDislikes);
        tvTitle = findViewById(R.id.tvTitle);
        // A TextView scrolls as a marquee only while it is selected, so this lets a long title
        // scroll if the layout styles it that way.
        tvTitle.setSelected(true);
        tvChannel = findViewById(R.id.tvChannel);
        ivThumbnail = findViewById(R.id.ivThumbnail);
        etVideoId = findViewById(R.id.etVideoID);
        btGet = findViewById(R.id.btGet);
        progressBar = findViewById(R.id.pbRatio);

        // With a max of 100, the value animated in bindVideo from getLikesRatio is read as a
        // percentage of the bar.
        progressBar.setMax(100);

        // Shown at the start of getVideo and dismissed on every outcome of the two requests.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.wait_title));
        progressDialog.setMessage(getString(R.string.wait_body));


        // The fetch does not start here: showIntersticialAD either shows the ad and leaves the
        // fetch to its dismiss or failure callback, or fetches directly.
        btGet.setOnClickListener(view -> showIntersticialAD());
        btInfo.setOnClickListener(v -> showInfoDialog());
        ibShare.setOnClickListener(v -> share());

        etVideoId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The delete icon is the end drawable only while the field has text; the touch
                // listener below finds the icon through this drawable.
                if (s.length() > 0) {
                    etVideoId.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delete_24, 0);
                } else {
                    etVideoId.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Clears the field when the trailing delete icon is tapped
        etVideoId.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {


                if (etVideoId.getCompoundDrawables()[2] != null) {
                    // Index 2 of getCompoundDrawables is the right drawable, and getX is relative
                    // to the view, so for a 600 px wide field with a 48 px icon any release at x
                    // of 552 or more clears the text. Padding is not subtracted, so the hit area
                    // is the rightmost icon-width strip of the view.
                    if (motionEvent.getX() >= (etVideoId.getWidth() - etVideoId.getCompoundDrawables()[2].getBounds().width())) {

                        etVideoId.setText("");
                        // Returning true consumes the release so it is not also handled as an
                        // ordinary tap in the text.
                        return true;
                    }
                }


            }
            // Every other touch returns false so normal editing and cursor placement still work.
            return false;
        });

        // The initialization result is ignored; the banner and interstitial loads below are
        // started without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //ADS
        mAdView = findViewById(R.id.adView2);
        arBanner = new AdRequest.Builder().build();
        arInterstitial = new AdRequest.Builder().build();

        mAdView.loadAd(arBanner);

        // The load is asynchronous, so a tap that comes before onAdLoaded finds mInterstitialAd
        // null and fetches without an ad.
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", arInterstitial,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;
                        // The full-screen callback is attached as soon as the ad arrives, before
                        // it can be shown, so closing or failing to show the ad always starts the
                        // fetch.
                        setInterstitialAdFullScreenContentCallback();
                        Log.i(TAG, "onAdLoaded");


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        // With no ad, every tap on the get button fetches directly.
                        mInterstitialAd = null;

                    }
                });

    }


    /**
     * Takes the raw text from the field, a full link or an id; Util.getYouTubeId extracts the id
     * used by both requests, while the raw text is stored as the URL that share sends. The YouTube
     * request is only enqueued inside the vote callback, so the two run in sequence and the card
     * is bound only after both succeed.
     */
    private void getVideo(String videoId) {

        progressDialog.show();
        video.setUrl(videoId);

        RetrofitReturnDislikesInstance.GetDataService serviceRYD = RetrofitReturnDislikesInstance.getRetrofitInstance().create(RetrofitReturnDislikesInstance.GetDataService.class);
        // Services are created on each fetch from the cached Retrofit clients.
        RetrofitYouTubeInstance.GetDataService serviceYT = RetrofitYouTubeInstance.getRetrofitInstance().create(RetrofitYouTubeInstance.GetDataService.class);

        Call<DislikeStats> call = serviceRYD.getVotes(Util.getYouTubeId(videoId));

        Call<Results> callYT = serviceYT.getVideo(RetrofitYouTubeInstance.PART, Util.getYouTubeId(videoId), RetrofitYouTubeInstance.API_KEY);

        Log.d("GET CALL", call.request().toString());
        // The key is replaced with asterisks before the YouTube request URL is logged.
        Log.d("GET CALL", callYT.request().toString().replace(RetrofitYouTubeInstance.API_KEY, "***"));

        call.enqueue(new Callback<DislikeStats>() {
            @Override
            public void onResponse(Call<DislikeStats> call, Response<DislikeStats> response) {

                // Retrofit leaves body null for an error status as well as for an empty success,
                // so both end in the error snackbar below.
                if (response.body() != null) {

                    // These counts are stored before the second request; if it then fails, the
                    // Video keeps them but nothing is bound.
                    video.setLikes(response.body().getLikes());
                    video.setDislikes(response.body().getDislikes());

                    callYT.enqueue(new Callback<Results>() {
                        @Override
                        public void onResponse(Call<Results> call, Response<Results> response) {

                            // A response with an empty items list is handled like a missing body.
                            if (response.body() != null && !response.body().getItems().isEmpty()) {

                                // The like count from YouTube replaces the one from the vote
                                // service unless YouTube hides it; dislikes stay from the vote
                                // service. A hidden comment count shows as 0. Counts come as
                                // strings and are parsed to long.
                                if (response.body().getItems().get(0).getStatistics().getLikeCount() != null) {
                                    video.setLikes(Long.parseLong(response.body().getItems().get(0).getStatistics().getLikeCount()));
                                }
                                String commentCount = response.body().getItems().get(0).getStatistics().getCommentCount();
                                video.setComments(commentCount == null ? 0 : Long.parseLong(commentCount));
                                video.setViews(Long.parseLong(response.body().getItems().get(0).getStatistics().getViewCount()));
                                video.setChannelTitle(response.body().getItems().get(0).getSnippet().getChannelTitle());
                                video.setTitle(response.body().getItems().get(0).getSnippet().getTitle());
                                video.setThumbnailURL(response.body().getItems().get(0).getSnippet().getThumbnails().getMedium().getUrl());

                                // bindVideo runs from the callback passed to downloadThumbnail,
                                // after every other field has been set.
                                video.downloadThumbnail(getApplicationContext(), () -> {

                                    bindVideo(video);

                                });

                            } else {
                                Snackbar.make(findViewById(R.id.lyRoot), getString(R.string.api_error), Snackbar.LENGTH_SHORT).show();
                            }

                            // The dialog closes right after the download is started, not when
                            // bindVideo runs, so the card can appear a moment after the dialog is
                            // gone.
                            progressDialog.dismiss();

                        }

                        @Override
                        public void onFailure(Call<Results> call, Throwable t) {
                            progressDialog.dismiss();
                            Snackbar.make(findViewById(R.id.lyRoot), getString(R.string.api_error), Snackbar.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    progressDialog.dismiss();
                    Snackbar.make(findViewById(R.id.lyRoot), getString(R.string.api_error), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DislikeStats> call, Throwable t) {
                progressDialog.dismiss();
                Snackbar.make(findViewById(R.id.lyRoot), getString(R.string.api_error), Snackbar.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Copies the Video into the card with counts formatted by Util.formatValue, then makes the
     * card visible. ObjectAnimator.ofInt with one value animates from the bar's current progress,
     * so a second fetch moves the bar from the previous ratio to the new one over 500 ms.
     */
    private void bindVideo(Video video) {

        tvViews.setText(Util.formatValue(video.getViews()));
        tvComments.setText(Util.formatValue(video.getComments()));
        tvLikes.setText(Util.formatValue(video.getLikes()));
        tvDislikes.setText(Util.formatValue(video.getDislikes()));
        tvTitle.setText(video.getTitle());
        tvChannel.setText(video.getChannelTitle());
        ivThumbnail.setImageBitmap(video.getThumbnail());
        lyRating.setVisibility(View.VISIBLE);

        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", video.getLikesRatio());
        animation.setDuration(500);
        animation.start();

    }

    /**
     * Renders the current video into a bitmap with Util.loadBitmapFromVideo, saves it through
     * Util.saveImage and offers the image URI plus the stored URL in a chooser. The work runs on a
     * new thread for each tap, and startActivity is called from that thread.
     */
    private void share() {

        new Thread(() -> {

            Bitmap bitmap = Util.loadBitmapFromVideo(this, this.video);
            Uri bmpUri = Util.saveImage(this, bitmap);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, video.getUrl());
            startActivity(Intent.createChooser(shareIntent, "Share Image"));

        }).start();

    }

    /**
     * With an ad loaded the fetch waits for the ad's dismiss or failure callback; otherwise the
     * field's current text is fetched at once.
     */
    private void showIntersticialAD() {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            getVideo(etVideoId.getText().toString());
        }


    }

    /**
     * Both the dismiss and the failure callback read the field when they fire, so text edited
     * while the ad was open is what gets fetched.
     */
    private void setInterstitialAdFullScreenContentCallback() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                getVideo(etVideoId.getText().toString());
                Log.d("TAG", "The ad was dismissed.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                getVideo(etVideoId.getText().toString());
                Log.d("TAG", "The ad failed to show.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                mInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    private void showInfoDialog() {


        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.info_dialog_title))
                .setMessage(getString(R.string.info_dialog_body));
        builder.show();

    }

    /**
     * Reads only the first item of a plain-text primary clip; if Util.isAYoutubeURL accepts it, it
     * replaces the field's text and a snackbar tells the user.
     */
    private void setClipBoardURL() {

        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);

            if (Util.isAYoutubeURL(item.getText().toString())) {

                etVideoId.setText(item.getText());
                Snackbar.make(findViewById(R.id.lyRoot), getString(R.string.url_snack), Snackbar.LENGTH_SHORT).show();

            }
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {


        // Android 10 and later give clipboard data only to the app that has focus, so the check
        // waits for the window to gain it, and the flag is set first so it runs a single time.
        if (hasFocus && !clipboardPasted) {
            clipboardPasted = true;
            setClipBoardURL();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }


}
