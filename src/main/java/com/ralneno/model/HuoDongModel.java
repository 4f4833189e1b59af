/*
 * Holds the event list. Each Data.List row carries only an event ID and a cover image path, both
 * as strings.
 */
package com.ralneno.model;

import java.util.List;

/**
 * Reply of /Activity/GetActivitys: the events under Data.List.
 */
public class HuoDongModel {

    private data Data;

    public data getData() {
        return Data;
    }

    public static class data {
        private List<list> List;

        public List<list> getList() {
            return List;
        }
    }

    public static class list {
        private String ActivityID;
        /**
         * One path string for the event's cover.
         */
        private String CoverImgs;

        public String getActivityID() {
            return ActivityID;
        }

        public String getCoverImgs() {
            return CoverImgs;
        }
    }
}
