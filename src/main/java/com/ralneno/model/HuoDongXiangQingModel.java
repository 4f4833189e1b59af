/*
 * Holds one event's details. Data carries the cover image path, title, watch and comment counts,
 * and body text, all as strings with no setters.
 */
package com.ralneno.model;

/**
 * Event detail: cover image path, title, counts and text.
 */
public class HuoDongXiangQingModel {
    private data Data;

    public data getData() {
        return Data;
    }

    public static class data {
        private String CoverImgs;
        private String Title;
        /**
         * The counts stay strings, so setText can show them directly without being read as
         * resource IDs.
         */
        private String WatchCount;
        private String CommentCount;
        private String Content;

        public String getCoverImgs() {
            return CoverImgs;
        }

        public String getTitle() {
            return Title;
        }

        public String getWatchCount() {
            return WatchCount;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public String getContent() {
            return Content;
        }
    }
}
