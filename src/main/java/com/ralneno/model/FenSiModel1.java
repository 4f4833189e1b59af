package com.ralneno.model;

import java.util.List;

/**
 * GetFans reply: one page of the signed-in user's fans.
 */
public class FenSiModel1 {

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
        private String UserID;
        private String UserType;
        private String NickName;
        private String HeadImg;
        private String FollowID;
        private String IsMutualConcern;

        public String getUserID() {
            return UserID;
        }

        public String getUserType() {
            return UserType;
        }

        public String getNickName() {
            return NickName;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public String getFollowID() {
            return FollowID;
        }

        public String getIsMutualConcern() {
            return IsMutualConcern;
        }
    }
}
