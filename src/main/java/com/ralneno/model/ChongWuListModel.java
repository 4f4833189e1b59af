/*
 * Holds the pet type choices, each an ID paired with a display name, both kept as strings.
 */
package com.ralneno.model;

import java.util.List;

/**
 * GetAllPetType reply: Data is the array of pet types.
 */
public class ChongWuListModel {

    private List<data> Data;

    public List<data> getData() {
        return Data;
    }

    public static class data {
        /**
         * A string, so any numeric use must parse it first.
         */
        private String PetTypeID;
        private String TypeName;

        public String getPetTypeID() {
            return PetTypeID;
        }

        public String getTypeName() {
            return TypeName;
        }
    }
}
