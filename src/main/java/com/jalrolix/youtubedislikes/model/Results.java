/*
 * Mirrors a YouTube videos list response for JSON decoding: each Item pairs a Snippet (title,
 * channel and a medium Thumbnail) with its Statistics. Any object or field missing from the JSON
 * stays null, so a reader walking down the chain must check each level.
 */
package com.jalrolix.youtubedislikes.model;

import java.util.List;

/**
 * The YouTube Data API's answer to a videos request; Gson fills the fields by name. The counts
 * arrive as strings.
 */
public class Results {
    /**
     * Empty, not null, when YouTube shows no video for the id, as StandInServer answers for
     * unknown or hidden ids.
     */
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private Snippet snippet;
        private Statistics statistics;

        public Snippet getSnippet() {
            return snippet;
        }

        public Statistics getStatistics() {
            return statistics;
        }
    }

    public static class Snippet {
        private String title;
        private String channelTitle;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class Thumbnails {
        private Thumbnail medium;

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Statistics {
        private String viewCount;
        /**
         * Null when the channel hides the count, because the key is then left out of the
         * statistics object.
         */
        private String likeCount;
        private String commentCount;

        public String getViewCount() {
            return viewCount;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public String getCommentCount() {
            return commentCount;
        }
    }
}
