/*
 * Holds one user's profile reply. Data carries the user's ID, nickname, sex, signature, avatar
 * path, user type, the IsFollow flag and four counters. Every value, counters included, is kept as
 * the string the reply sends, so callers parse numbers themselves. There are no setters, so values
 * come only from parsing.
 */
package com.ralneno.model;

/**
 * GetUserInfo reply: one user's profile summary as the viewer sees it (IsFollow).
 */
public class CententModel {

    private data Data;

    public data getData() {
        return Data;
    }

    public static class data {
        private String UserID;
        private String NickName;
        private String Sex;
        private String Signature;
        private String HeadImg;
        private String UserType;
        /**
         * A string flag; it is checked by comparing text, not as a boolean.
         */
        private String IsFollow;
        /**
         * Card, pet, follow and fan counts are strings, which setText shows as text; an int passed
         * to setText would instead be taken as a resource ID.
         */
        private String CardCount;
        private String PetCount;
        private String FollowCount;
        private String FansCount;

        public String getUserID() {
            return UserID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getSex() {
            return Sex;
        }

        public String getSignature() {
            return Signature;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public String getUserType() {
            return UserType;
        }

        public String getIsFollow() {
            return IsFollow;
        }

        public String getCardCount() {
            return CardCount;
        }

        public String getPetCount() {
            return PetCount;
        }

        public String getFollowCount() {
            return FollowCount;
        }

        public String getFansCount() {
            return FansCount;
        }
    }
}
