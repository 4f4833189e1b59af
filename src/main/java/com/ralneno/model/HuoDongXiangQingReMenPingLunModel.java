package com.ralneno.model;

import java.util.List;

/**
 * Hot comments of an event, most liked first. Content is URL-encoded text.
 */
public class HuoDongXiangQingReMenPingLunModel {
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
        private String ActivityCommentID;
        private String UserID;
        private String NickName;
        private String UserType;
        private String HeadImg;
        private String Content;
        private String LikeCount;
        private String IsLike;
        private String CreateTimeStamp;
        private String BrreplyUserID;
        private String BrreplyNickName;

        public String getActivityCommentID() {
            return ActivityCommentID;
        }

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

        public String getContent() {
            return Content;
        }

        public String getLikeCount() {
            return LikeCount;
        }

        public String getIsLike() {
            return IsLike;
        }

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
        }

        public String getBrreplyUserID() {
            return BrreplyUserID;
        }

        public String getBrreplyNickName() {
            return BrreplyNickName;
        }
    }
}
