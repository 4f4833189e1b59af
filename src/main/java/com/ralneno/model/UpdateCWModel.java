/*
 * Carries a code, a message and a single data object, not a page of records, holding PetID,
 * NickName, NoCode, birthday, PetTypeID, UserID, Sex, TypeName, a PetPhoto string and a Photos
 * list. Every value except Photos is a String, and none is parsed or checked here. The data class
 * is inner, so creating it directly needs an enclosing UpdateCWModel instance.
 */
package com.ralneno.model;

import java.util.List;

public class UpdateCWModel {


    private String Code;
    private String Msg;
    private data Data;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public data getData() {
        return Data;
    }

    public void setData(data data) {
        Data = data;
    }

    /**
     * One object rather than a list, so getData returns at most one entry.
     */
    public class data {
        private String PetID;
        private String NickName;
        private String NoCode;
        /**
         * Birthday and BirthdayStamp are separate strings, and neither is derived from the other,
         * so they can disagree if set independently.
         */
        private String Birthday;
        private String BirthdayStamp;
        private String PetTypeID;
        private String UserID;
        private String Sex;
        private String TypeName;
        /**
         * PetPhoto is one string and Photos a separate list; nothing here makes PetPhoto part of
         * Photos.
         */
        private String PetPhoto;
        private List<String> Photos;

        public String getPetID() {
            return PetID;
        }

        public void setPetID(String PetID) {
            this.PetID = PetID;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String NickName) {
            this.NickName = NickName;
        }

        public String getNoCode() {
            return NoCode;
        }

        public void setNoCode(String NoCode) {
            this.NoCode = NoCode;
        }

        public String getBirthday() {
            return Birthday;
        }

        public void setBirthday(String Birthday) {
            this.Birthday = Birthday;
        }

        public String getBirthdayStamp() {
            return BirthdayStamp;
        }

        public void setBirthdayStamp(String BirthdayStamp) {
            this.BirthdayStamp = BirthdayStamp;
        }

        public String getPetTypeID() {
            return PetTypeID;
        }

        public void setPetTypeID(String PetTypeID) {
            this.PetTypeID = PetTypeID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getSex() {
            return Sex;
        }

        public void setSex(String Sex) {
            this.Sex = Sex;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }

        public String getPetPhoto() {
            return PetPhoto;
        }

        public void setPetPhoto(String PetPhoto) {
            this.PetPhoto = PetPhoto;
        }

        /**
         * Returns the stored list reference, or null if setPhotos was never called; an empty list
         * and null stay distinct.
         */
        public List<String> getPhotos() {
            return Photos;
        }

        public void setPhotos(List<String> Photos) {
            this.Photos = Photos;
        }
    }
}
