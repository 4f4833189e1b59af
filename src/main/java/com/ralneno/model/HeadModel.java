package com.ralneno.model;

import java.util.List;

/**
 * Reply of UpLoadImg: the stored path of each uploaded image.
 */
public class HeadModel {

    /**
     * The post editor reads only the first entry, so an empty list makes get(0) throw there.
     */
    private List<data> Data;

    public List<data> getData() {
        return Data;
    }

    public static class data {
        private String Url;

        public String getUrl() {
            return Url;
        }
    }
}
