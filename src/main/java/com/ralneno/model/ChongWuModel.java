/*
 * Holds the pets of one user. Each entry carries the pet and owner IDs, name, sex, type name, a
 * birthday stamp, one main photo path and a list of further photo paths. All single values stay
 * strings as received, and there are no setters.
 */
package com.ralneno.model;

import java.util.List;

/**
 * GetAllPetByUserID reply: Data is the array of the user's pets.
 */
public class ChongWuModel {

    private List<data> Data;

    public List<data> getData() {
        return Data;
    }

    public static class data {
        private String PetID;
        private String UserID;
        private String NickName;
        private String Sex;
        private String TypeName;
        /**
         * A stamp kept as text; showing it as a date means parsing it first.
         */
        private String BirthdayStamp;
        private String PetPhoto;
        /**
         * A list apart from PetPhoto, so one pet can carry several paths.
         */
        private List<String> Photos;

        public String getPetID() {
            return PetID;
        }

        public String getUserID() {
            return UserID;
        }

        public String getNickName() {
            return NickName;
        }

        public String getSex() {
            return Sex;
        }

        public String getTypeName() {
            return TypeName;
        }

        public String getBirthdayStamp() {
            return BirthdayStamp;
        }

        public String getPetPhoto() {
            return PetPhoto;
        }

        public List<String> getPhotos() {
            return Photos;
        }
    }
}
