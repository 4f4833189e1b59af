/*
 * Holds one page of system notices in three nested levels: the root's Data is a data object, whose
 * List holds list entries with type, ids, time stamp, title and content, every value a String.
 */
package com.ralneno.model;

import java.util.List;

/**
 * One page of system notices (GetSys). Content is URL-encoded text.
 */
public class NewTongZhiModel {

    /**
     * Inside this class the name data means the nested class below, which hides the package's own
     * top-level data class.
     */
    private data Data;

    public data getData() {
        return Data;
    }

    public static class list {
        private String ServiceType;
        private String ServiceID;
        private String CreateTimeStamp;
        private String Title;
        private String Content;
        private String ActionUserID;

        public String getServiceType() {
            return ServiceType;
        }

        public String getServiceID() {
            return ServiceID;
        }

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
        }

        public String getTitle() {
            return Title;
        }

        public String getContent() {
            return Content;
        }

        public String getActionUserID() {
            return ActionUserID;
        }
    }

    public static class data {
        private List<list> List;

        public List<list> getList() {
            return List;
        }
    }
}
