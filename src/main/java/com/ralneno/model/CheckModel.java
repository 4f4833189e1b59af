/*
 * Holds one page of user search results. Data.List gives each user's ID, type, nickname, avatar
 * path and follow state, all as strings. There are no setters, so values come only from parsing
 * the reply.
 */
package com.ralneno.model;

import java.util.List;

/**
 * One page of user search results (SearchUser). FollowState is a digit string: 4 followed, 3
 * mutual, 1 and 2 not followed.
 */
public class CheckModel {

    private data Data;

    public data getData() {
        return Data;
    }

    public static class list {
        private String UserID;
        private String UserType;
        private String NickName;
        private String HeadImg;
        private String FollowState;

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

        public String getFollowState() {
            return FollowState;
        }
    }

    /**
     * This wrapper holds only List. The row class is declared above it, but the rows sit under
     * Data.List in the reply.
     */
    public static class data {
        private List<list> List;

        public List<list> getList() {
            return List;
        }
    }
}
