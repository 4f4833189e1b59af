/*
 * Holds one page of new-follower notices. Each Data.List row has the acting user's ID, type,
 * nickname, avatar path and a mutual-follow flag, all strings. The rows use ActionUserID where the
 * fan list models use UserID.
 */
package com.ralneno.model;

import java.util.List;

/**
 * One page of new-fan notices (GetNewFans). IsMutualConcern is "true" or "false".
 */
public class NewFenSiModel {

    private data Data;

    public data getData() {
        return Data;
    }

    public static class list {
        private String ActionUserID;
        private String UserType;
        private String NickName;
        private String HeadImg;
        /**
         * A string field, so it is tested with equals against the text, not read as a boolean.
         */
        private String IsMutualConcern;

        public String getActionUserID() {
            return ActionUserID;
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
    }

    /**
     * This wrapper holds only List; the row class above is what sits under Data.List.
     */
    public static class data {
        private List<list> List;

        public List<list> getList() {
            return List;
        }
    }
}
