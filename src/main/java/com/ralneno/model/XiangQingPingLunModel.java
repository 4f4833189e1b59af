/*
 * Carries a code, a message and a data object that pages through records, each holding a comment
 * ID, card ID, user ID, content, creation time, nickname, user type, like count, head image,
 * comment content, notice user ID, delete flag, BrreplyNickName, IsLike and BrreplyUserID. Paging
 * values and counts are Strings, as in the other models here, and nothing parses or validates
 * them. The list and data classes are inner, non-static classes, so direct construction needs an
 * enclosing XiangQingPingLunModel, for example outer.new list().
 */
package com.ralneno.model;

import java.util.List;

public class XiangQingPingLunModel {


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
     * One record of data's list; every field starts null, and each setter stores its argument
     * without checks.
     */
    public class list {
        private String CommentID;
        private String CardID;
        private String UserID;
        private String Content;
        private String CreateTime;
        private String CreateTimeStamp;
        private String NickName;
        private String UserType;
        /**
         * LikeCount and IsLike are independent: changing IsLike does not adjust LikeCount, so a
         * caller toggling a like must update both.
         */
        private String LikeCount;
        private String HeadImg;
        /**
         * Content and CommentContent are two separate strings; nothing here copies or merges one
         * into the other.
         */
        private String CommentContent;
        /**
         * NoticeUserID, BrreplyUserID and UserID are separate strings, with no check that they
         * match or differ.
         */
        private String NoticeUserID;
        private String IsDelete;
        private String BrreplyNickName;
        private String IsLike;
        private String BrreplyUserID;

        public String getBrreplyNickName() {
            return BrreplyNickName;
        }

        public void setBrreplyNickName(String brreplyNickName) {
            BrreplyNickName = brreplyNickName;
        }

        public String getUserType() {
            return UserType;
        }

        public void setUserType(String userType) {
            UserType = userType;
        }

        public String getNoticeUserID() {
            return NoticeUserID;
        }

        public void setNoticeUserID(String noticeUserID) {
            NoticeUserID = noticeUserID;
        }

        public String getCommentContent() {
            return CommentContent;
        }

        public void setCommentContent(String commentContent) {
            CommentContent = commentContent;
        }

        public String getIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(String isDelete) {
            IsDelete = isDelete;
        }

        public String getIsLike() {
            return IsLike;
        }

        public void setIsLike(String isLike) {
            IsLike = isLike;
        }

        public String getBrreplyUserID() {
            return BrreplyUserID;
        }

        public void setBrreplyUserID(String brreplyUserID) {
            BrreplyUserID = brreplyUserID;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(String headImg) {
            HeadImg = headImg;
        }

        public String getCommentID() {
            return CommentID;
        }

        public void setCommentID(String commentID) {
            CommentID = commentID;
        }

        public String getCardID() {
            return CardID;
        }

        public void setCardID(String cardID) {
            CardID = cardID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            Content = content;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
        }

        public void setCreateTimeStamp(String createTimeStamp) {
            CreateTimeStamp = createTimeStamp;
        }

        public String getLikeCount() {
            return LikeCount;
        }

        public void setLikeCount(String likeCount) {
            LikeCount = likeCount;
        }
    }

    /**
     * PageSize, PageIndex, Total and TotalPage are set independently; for example, Total "45" with
     * PageSize "20" does not set TotalPage to "3", which must be supplied.
     */
    public class data {
        private List<list> List;
        private String PageSize;
        private String PageIndex;
        private String Total;
        private String TotalPage;

        /**
         * Returns the stored list itself, or null before setList is called, so an empty page and
         * an unset list are different states.
         */
        public List<list> getList() {
            return List;
        }

        public void setList(List<list> List) {
            this.List = List;
        }

        public String getPageSize() {
            return PageSize;
        }

        /**
         * Uses this. because the parameter has the same name as the field, unlike the setters in
         * list, which use lowercase parameters.
         */
        public void setPageSize(String PageSize) {
            this.PageSize = PageSize;
        }

        public String getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(String PageIndex) {
            this.PageIndex = PageIndex;
        }

        public String getTotal() {
            return Total;
        }

        public void setTotal(String Total) {
            this.Total = Total;
        }

        public String getTotalPage() {
            return TotalPage;
        }

        public void setTotalPage(String TotalPage) {
            this.TotalPage = TotalPage;
        }
    }
}
