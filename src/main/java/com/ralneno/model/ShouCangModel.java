/*
 * Carries a code, a message and one nested data object that pages through records holding a
 * collect ID, card, user, nickname, cover image, title, head image, comment count, delete flag and
 * creation time. Counts, flags and page numbers are all Strings, so any arithmetic or comparison
 * needs parsing by the caller, and nothing here validates them. The list and data classes are
 * inner, non-static classes, so instances created directly need an enclosing ShouCangModel, as in
 * outer.new list().
 */
package com.ralneno.model;

import java.util.List;

public class ShouCangModel {


    private String Code;
    private String Msg;
    private data Data;

    public data getData() {
        return Data;
    }

    /**
     * The parameter shares its name with the inner type data, while the field Data differs in
     * case, so the assignment needs no this.
     */
    public void setData(data data) {
        Data = data;
    }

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

    /**
     * Each instance is one record of data's list; the name list refers to this inner class, not
     * java.util.List.
     */
    public class list {
        private String CollectID;
        private String CardID;
        private String UserID;
        private String NickName;
        private String CoverImgs;
        private String Title;
        private String HeadImg;
        /**
         * A count held as text; a caller converting it with Integer.parseInt gets a
         * NumberFormatException on null or non-digit text.
         */
        private String CommentCount;
        /**
         * Stored as given; no code here filters out records by this value.
         */
        private String IsDelete;
        private String CreateTime;
        private String CreateTimeStamp;

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
        }

        public void setCreateTimeStamp(String createTimeStamp) {
            CreateTimeStamp = createTimeStamp;
        }

        public String getCardID() {
            return CardID;
        }

        public void setCardID(String cardID) {
            CardID = cardID;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }


        public String getCoverImgs() {
            return CoverImgs;
        }

        public void setCoverImgs(String coverImgs) {
            CoverImgs = coverImgs;
        }

        public String getIsDelete() {
            return IsDelete;
        }

        public void setIsDelete(String isDelete) {
            IsDelete = isDelete;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String userID) {
            UserID = userID;
        }

        public String getCollectID() {
            return CollectID;
        }

        public void setCollectID(String collectID) {
            CollectID = collectID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(String headImg) {
            HeadImg = headImg;
        }

        public String getCommentCount() {
            return CommentCount;
        }

        public void setCommentCount(String commentCount) {
            CommentCount = commentCount;
        }
    }

    /**
     * Paging fields sit beside the list as separate strings, and TotalPage is not derived from
     * Total and PageSize, so the three can disagree.
     */
    public class data {
        private List<list> List;
        private String PageSize;
        private String PageIndex;
        private String Total;
        private String TotalPage;

        public String getTotalPage() {
            return TotalPage;
        }

        public void setTotalPage(String totalPage) {
            TotalPage = totalPage;
        }

        public String getPageIndex() {
            return PageIndex;
        }

        public void setPageIndex(String pageIndex) {
            PageIndex = pageIndex;
        }

        /**
         * Returns the stored list itself, or null if setList was never called.
         */
        public List<list> getList() {
            return List;
        }

        public void setList(List<list> List) {
            this.List = List;
        }

        public String getTotal() {
            return Total;
        }

        public void setTotal(String total) {
            Total = total;
        }


        public String getPageSize() {
            return PageSize;
        }

        public void setPageSize(String pageSize) {
            PageSize = pageSize;
        }


    }
}
