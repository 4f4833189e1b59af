/*
 * Holds posts from followed users. Data.List gives each post's ID, author ID, nickname, avatar
 * path, title, creation stamp, like and comment counts, and a list of image paths. There are no
 * setters, so values come only from parsing the reply.
 */
package com.ralneno.model;

import java.util.List;

/**
 * Reply of /Card/GetHomePageFollow: posts of the users the caller follows under Data.List.
 */
public class HomeGuanZhuModel {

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
        private String UserID;
        private String HeadImg;
        private String Title;
        private String CreateTimeStamp;
        private String NickName;
        /**
         * Like and comment counts are strings; setText shows them as text, whereas an int would be
         * read as a resource ID.
         */
        private String LikeCount;
        private String CommentCount;
        /**
         * A list of paths rather than one cover string, so each post can carry any number of
         * images.
         */
        private List<String> Imgs;

        public String getCardID() {
            return CardID;
        }

        public String getUserID() {
            return UserID;
        }

        public String getHeadImg() {
            return HeadImg;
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

        public String getLikeCount() {
            return LikeCount;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public List<String> getImgs() {
            return Imgs;
        }
    }
}
