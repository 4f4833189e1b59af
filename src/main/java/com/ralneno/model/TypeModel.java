package com.ralneno.model;

import java.util.List;

/**
 * Reply of /Card/GetCardTypes: Data lists both levels of card types; a second-level type names
 * its first-level one in ParentTypeID ("0" on the first level).
 */
public class TypeModel {

    private List<data> Data;

    public List<data> getData() {
        return Data;
    }

    public static class data {
        private String TypeID;
        private String TypeName;
        /**
         * Level and the IDs are strings, so compare by value.
         */
        private String Level;
        /**
         * Group second-level types under the type whose TypeID equals this value; "0" marks a
         * first-level type itself.
         */
        private String ParentTypeID;

        public String getTypeID() {
            return TypeID;
        }

        public String getTypeName() {
            return TypeName;
        }

        public String getLevel() {
            return Level;
        }

        public String getParentTypeID() {
            return ParentTypeID;
        }
    }
}
