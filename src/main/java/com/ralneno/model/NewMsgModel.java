/*
 * Holds one page of notices. Each Data.List row names the type and ID of the item involved, the
 * notified user, and the acting user with nickname and avatar path, plus a creation stamp, a title
 * and content text. All values are strings with no setters.
 */
package com.ralneno.model;

import java.util.List;

/**
 * One page of comment notices (GetNewComment). Title and Content are URL-encoded text.
 */
public class NewMsgModel {

    private data Data;

    public data getData() {
        return Data;
    }

    public static class list {
        /**
         * A string code, so any branching on it must use equals.
         */
        private String ServiceType;
        private String ServiceID;
        private String NoticeUserID;
        private String Title;
        private String ActionUserID;
        private String HeadImg;
        /**
         * A stamp kept as text; display code must format it.
         */
        private String CreateTimeStamp;
        private String NickName;
        private String Content;

        public String getServiceType() {
            return ServiceType;
        }

        public String getServiceID() {
            return ServiceID;
        }

        public String getNoticeUserID() {
            return NoticeUserID;
        }

        public String getTitle() {
            return Title;
        }

        public String getActionUserID() {
            return ActionUserID;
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
    }

    /**
     * This wrapper holds only List; the row class declared above is what sits under Data.List.
     */
    public static class data {
        private List<list> List;

        public List<list> getList() {
            return List;
        }
    }
}
