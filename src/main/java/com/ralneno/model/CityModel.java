/*
 * Holds a two-level region tree. Each top-level entry has an ID, a name and a list of child
 * cities, and each child has only an ID and a name.
 */
package com.ralneno.model;

import java.util.List;

/**
 * Reply of GetCitys: the provinces, each with its cities.
 */
public class CityModel {

    private List<data> Data;

    public List<data> getData() {
        return Data;
    }

    public static class data {
        private String CityID;
        private String CityName;
        /**
         * The field shares its name with its element class; callers reach the second level through
         * getChildCitys().
         */
        private List<ChildCitys> ChildCitys;

        public String getCityID() {
            return CityID;
        }

        public String getCityName() {
            return CityName;
        }

        public List<ChildCitys> getChildCitys() {
            return ChildCitys;
        }
    }

    /**
     * The leaf level; it has no further nesting.
     */
    public static class ChildCitys {
        private String CityID;
        private String CityName;

        public String getCityID() {
            return CityID;
        }

        public String getCityName() {
            return CityName;
        }
    }
}
