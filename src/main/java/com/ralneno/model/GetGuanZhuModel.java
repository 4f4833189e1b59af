/*
 * Holds one page of the users that a user follows. The rows have the same fields as FenSiModel
 * plus ConcernedID. GetGuanZhuModel1 extends it without changes, so both replies share one row
 * type and the same reading code.
 */
package com.ralneno.model;

import java.util.List;

/**
 * GetFollowByUserID reply: one page of the users a user follows; FollowID is the viewer's follow of each (0 if none).
 */
public class GetGuanZhuModel {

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
        /**
         * Kept as text; a value of "0" must be compared as a string.
         */
        private String FollowID;
        private String IsMutualConcern;
        /**
         * Found only in this row type, not in the fan rows.
         */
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

        public String getFollowID() {
            return FollowID;
        }

        public String getIsMutualConcern() {
            return IsMutualConcern;
        }

        public String getConcernedID() {
            return ConcernedID;
        }
    }
}
