/*
 * Holds one post's detail under Data: author fields, title, counters, the viewer's IsFollow,
 * IsAddLike and IsCollect flags, the post's label names, and its body as an ordered list of SModel
 * blocks.
 */
package com.ralneno.model;

import java.util.List;

/**
 * Post detail: the post, its author and the viewer's like, collect and follow state.
 */
public class XiangQingModel {
    /**
     * Here data is the nested class below, which hides the package-level data class.
     */
    private data Data;

    public data getData() {
        return Data;
    }

    public static class data {
        private String UserID;
        private String NickName;
        private String UserType;
        private String HeadImg;
        private String Title;
        /**
         * WatchCount, CommentCount and LikeCount are Strings, so a screen that changes a count
         * must parse it first.
         */
        private String WatchCount;
        private String CommentCount;
        private String LikeCount;
        private String IsChoiceness;
        private String UserLabels;
        /**
         * The three viewer flags are Strings too; the class does not fix which values mean yes.
         */
        private String IsFollow;
        private String IsAddLike;
        private String IsCollect;
        private String CreateTimeStamp;
        /**
         * Each entry is a label holding only a LabelName.
         */
        private List<label> LabelList;
        /**
         * Body blocks in list order, each an SModel whose ContentType tells whether Content is
         * text or an image path with a Desc caption.
         */
        private List<SModel> ContentModels;

        public String getUserID() {
            return UserID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getUserType() {
            return UserType;
        }

        public String getHeadImg() {
            return HeadImg;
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

        public String getLikeCount() {
            return LikeCount;
        }

        public String getIsChoiceness() {
            return IsChoiceness;
        }

        public String getUserLabels() {
            return UserLabels;
        }

        public String getIsFollow() {
            return IsFollow;
        }

        public String getIsAddLike() {
            return IsAddLike;
        }

        public String getIsCollect() {
            return IsCollect;
        }

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
        }

        public List<label> getLabelList() {
            return LabelList;
        }

        public List<SModel> getContentModels() {
            return ContentModels;
        }
    }

    public static class label {
        private String LabelName;

        public String getLabelName() {
            return LabelName;
        }
    }
}
