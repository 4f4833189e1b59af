package com.ralneno.model;

import java.util.List;

/**
 * GetFollows reply: one page of the users the signed-in user follows.
 */
public class GetGuanZhuModel1 {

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
        private String IsMutualConcern;
        private String ConcernedID;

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

        public String getIsMutualConcern() {
            return IsMutualConcern;
        }

        public String getConcernedID() {
            return ConcernedID;
        }
    }
}
