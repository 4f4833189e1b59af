/*
 * Wraps the signed-in user's profile two levels deep, so callers reach it through
 * getData().getUser(); if either level is null, calling through it throws a NullPointerException.
 */
package com.ralneno.model;

/**
 * Reply of /User/GetSelfInfo: the signed-in user's profile under Data.User.
 */
public class UserModel {

    /**
     * Here data and user name the nested classes below, not the package-level data class.
     */
    private data Data;

    public data getData() {
        return Data;
    }

    public static class data {
        /**
         * Without setters, User and every field below stay null unless filled by reflection.
         */
        private user User;

        public user getUser() {
            return User;
        }
    }

    /**
     * Counts such as FansCount, CardCount and PetCount, the birthday stamp and the sex are all
     * Strings, so callers parse them before any arithmetic or comparison.
     */
    public static class user {
        private String UserID;
        private String HeadImg;
        private String CityName;
        private String FansCount;
        private String FollowCount;
        private String Signature;
        private String BirthdayStamp;
        private String NickName;
        private String Sex;
        private String CardCount;
        private String PetCount;
        private String CityID;
        private String IsSysUser;

        public String getUserID() {
            return UserID;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public String getCityName() {
            return CityName;
        }

        public String getFansCount() {
            return FansCount;
        }

        public String getFollowCount() {
            return FollowCount;
        }

        public String getSignature() {
            return Signature;
        }

        public String getBirthdayStamp() {
            return BirthdayStamp;
        }

        public String getNickName() {
            return NickName;
        }

        public String getSex() {
            return Sex;
        }

        public String getCardCount() {
            return CardCount;
        }

        public String getPetCount() {
            return PetCount;
        }

        public String getCityID() {
            return CityID;
        }

        public String getIsSysUser() {
            return IsSysUser;
        }
    }
}
