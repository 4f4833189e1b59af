package com.ralneno.model;

import java.util.List;

/**
 * Unread notice counts, one entry per NoticeType (GetNoticeList). Data is a JSON array.
 */
public class TongZhiModel {

    private List<data> Data;

    public List<data> getData() {
        return Data;
    }

    public static class data {
        private String NoticeType;
        /**
         * Unread count as a string; parse it before comparing or adding.
         */
        private String Ncount;

        public String getNoticeType() {
            return NoticeType;
        }

        public String getNcount() {
            return Ncount;
        }
    }
}
