/*
 * Holds the posts of one category. Data.List gives each post's ID, cover image path, author ID,
 * nickname and avatar, title, creation stamp and label. It has one CoverImgs string rather than a
 * list of images, and it carries no like or comment counts.
 */
package com.ralneno.model;

import java.util.List;

/**
 * Reply of /Card/GetClassifyCards: the posts of a card type under Data.List.
 */
public class FenLeiModel {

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
        private String CardID;
        private String CoverImgs;
        private String UserID;
        private String Title;
        /**
         * Kept as a stamp string; display code must format it before showing it.
         */
        private String CreateTimeStamp;
        private String NickName;
        private String Label;
        private String HeadImg;

        public String getCardID() {
            return CardID;
        }

        public String getCoverImgs() {
            return CoverImgs;
        }

        public String getUserID() {
            return UserID;
        }

        public String getTitle() {
            return Title;
        }

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
        }

        public String getNickName() {
            return NickName;
        }

        public String getLabel() {
            return Label;
        }

        public String getHeadImg() {
            return HeadImg;
        }
    }
}
