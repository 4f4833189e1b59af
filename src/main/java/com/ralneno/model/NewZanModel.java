/*
 * Holds one page of like notices in the same three levels as the system notices: Data, then its
 * List, then list entries that add the liker's HeadImg and NickName to the type, ids, time stamp,
 * content and title.
 */
package com.ralneno.model;

import java.util.List;

/**
 * One page of like notices (GetNewLilke). Content is URL-encoded text.
 */
public class NewZanModel {

    private data Data;

    public data getData() {
        return Data;
    }

    /**
     * Every field is a String, time stamps included, and has no setter, so each getter returns
     * null until the field is set from outside by reflection.
     */
    public static class list {
        private String ServiceType;
        private String ServiceID;
        private String HeadImg;
        private String CreateTimeStamp;
        private String NickName;
        private String Content;
        private String Title;
        private String ActionUserID;

        public String getServiceType() {
            return ServiceType;
        }

        public String getServiceID() {
            return ServiceID;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
        }

        public String getNickName() {
            return NickName;
        }

        public String getContent() {
            return Content;
        }

        public String getTitle() {
            return Title;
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
