package com.jalrolix.youtubedislikes.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One looked-up video: its link as entered, the counts of both services and its thumbnail.
 */
public class Video {
    private String url;
    private String title;
    private String channelTitle;
    private String thumbnailURL;
    private Bitmap thumbnail;
    private long likes;
    private long dislikes;
    private long views;
    private long comments;

    /**
     * Fetches the thumbnail off the main thread, then runs the callback on the main thread; when
     * the download fails the callback still runs, with no thumbnail.
     */
    public void downloadThumbnail(Context context, Runnable callback) {
        new Thread(() -> {
            thumbnail = null;
            try (InputStream stream = new URL(thumbnailURL).openStream()) {
                thumbnail = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                Log.d("THUMBNAIL", "Could not download " + thumbnailURL + ": " + e.getMessage());
            }
            new Handler(context.getMainLooper()).post(callback);
        }).start();
    }

    /**
     * The likes' share of all votes in percent, 0 when there are none.
     */
    public int getLikesRatio() {
        return likes + dislikes == 0 ? 0 : (int) (likes * 100 / (likes + dislikes));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public long getDislikes() {
        return dislikes;
    }

    public void setDislikes(long dislikes) {
        this.dislikes = dislikes;
    }

    public long getViews() {
        return views;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }
}
