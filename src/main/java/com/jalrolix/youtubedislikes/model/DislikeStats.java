package com.jalrolix.youtubedislikes.model;

/**
 * The votes service's answer for one video; Gson fills the fields by name.
 */
public class DislikeStats {
    private long likes;
    private long dislikes;

    public long getLikes() {
        return likes;
    }

    public long getDislikes() {
        return dislikes;
    }
}
