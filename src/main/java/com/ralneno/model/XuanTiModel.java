/*
 * Holds the home page reply: Data wraps two separately boxed lists, events under ActivityList and
 * posts under CardList, each box keeping its entries in a field named List.
 */
package com.ralneno.model;

import java.util.List;

/**
 * Reply of /Card/GetHomePageCards: Data.ActivityList.List holds the events and Data.CardList.List
 * the posts of the chosen label, newest first.
 */
public class XuanTiModel {

    /**
     * Reaching the posts takes getData().getCardList().getList(); a null at any step throws on the
     * next call.
     */
    private data Data;

    public data getData() {
        return Data;
    }

    public static class data {
        private activitylist ActivityList;
        private cardlist CardList;

        public activitylist getActivityList() {
            return ActivityList;
        }

        public cardlist getCardList() {
            return CardList;
        }
    }

    /**
     * The boxes activitylist and cardlist differ only in entry type; each exists just to hold
     * List.
     */
    public static class activitylist {
        private List<activity> List;

        public List<activity> getList() {
            return List;
        }
    }

    public static class cardlist {
        private List<card> List;

        public List<card> getList() {
            return List;
        }
    }

    /**
     * An event gives its id, title and CoverImgs as one String, unlike a card, whose images come
     * as a list.
     */
    public static class activity {
        private String ActivityID;
        private String Title;
        private String CoverImgs;

        public String getActivityID() {
            return ActivityID;
        }

        public String getTitle() {
            return Title;
        }

        public String getCoverImgs() {
            return CoverImgs;
        }
    }

    /**
     * A card carries the author's id, name and avatar with the post's title, label, time stamp and
     * counts, all as Strings, so counts need parsing.
     */
    public static class card {
        private String CardID;
        private String UserID;
        private String NickName;
        private String HeadImg;
        private String Title;
        private String Label;
        private String CreateTimeStamp;
        private String LikeCount;
        private String CommentCount;
        /**
         * Image paths of the card, one String each; null until set, like every field here.
         */
        private List<String> Imgs;

        public String getCardID() {
            return CardID;
        }

        public String getUserID() {
            return UserID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public String getTitle() {
            return Title;
        }

        public String getLabel() {
            return Label;
        }

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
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
