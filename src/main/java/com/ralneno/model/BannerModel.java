package com.ralneno.model;

import java.util.List;

/**
 * Reply of /Activity/GetBanners: Data is the list of banners. IsActivity "1" means ServiceID is an
 * event, otherwise a post.
 */
public class BannerModel {

    /**
     * Gson fills fields by exact name, so each must keep the capitalised JSON key.
     */
    private List<data> Data;

    public List<data> getData() {
        return Data;
    }

    public static class data {
        private String CoverImg;
        /**
         * A string compared with "1", not a boolean.
         */
        private String IsActivity;
        private String ServiceID;

        public String getCoverImg() {
            return CoverImg;
        }

        public String getIsActivity() {
            return IsActivity;
        }

        public String getServiceID() {
            return ServiceID;
        }
    }
}
