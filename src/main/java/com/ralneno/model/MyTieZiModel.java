/*
 * Carries a code, a message and one nested data object whose list holds records with card, user,
 * label, cover image, title and creation time fields, plus paging values. Every value, including
 * page numbers and counts, is kept as a String, and nothing here parses, checks or derives them.
 * The nested list and data classes are inner, not static, so building one directly needs an
 * enclosing MyTieZiModel instance, as in outer.new data().
 */
package com.ralneno.model;

import java.util.List;

public class MyTieZiModel {


    private String Code;
    private String Msg;
    /**
     * Null until setData is called, so a caller reading getData().getList() must check both levels
     * for null.
     */
    private data Data;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public data getData() {
        return Data;
    }

    public void setData(data Data) {
        this.Data = Data;
    }

    /**
     * Inner class named list, distinct from java.util.List; each instance is one entry of data's
     * list, and all its fields start null.
     */
    public class list {
        private String CardID;
        private String UserID;
        private String Label;
        private String CoverImgs;
        private String IsChoiceness;
        private String Title;
        private String CreateTime;
        /**
         * Kept beside CreateTime as a separate string; no code here keeps the two in agreement.
         */
        private String CreateTimeStamp;

        public String getCardID() {
            return CardID;
        }

        public void setCardID(String CardID) {
            this.CardID = CardID;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getLabel() {
            return Label;
        }

        public void setLabel(String Label) {
            this.Label = Label;
        }

        public String getCoverImgs() {
            return CoverImgs;
        }

        public void setCoverImgs(String CoverImgs) {
            this.CoverImgs = CoverImgs;
        }

        public String getIsChoiceness() {
            return IsChoiceness;
        }

        public void setIsChoiceness(String IsChoiceness) {
            this.IsChoiceness = IsChoiceness;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getCreateTimeStamp() {
            return CreateTimeStamp;
        }

        public void setCreateTimeStamp(String CreateTimeStamp) {
            this.CreateTimeStamp = CreateTimeStamp;
        }
    }

    /**
     * PageSize, PageIndex, Total and TotalPage are independent strings, so TotalPage is not
     * computed from Total and PageSize here and may disagree with them.
     */
    public class data {
        /**
         * The field name List does not clash with the java.util.List type, because Java resolves
         * type names and variable names separately.
         */
        private List<list> List;
        private String PageSize;
        private String PageIndex;
        private String Total;
        private String TotalPage;

        /**
         * Returns the same list object that was set, not a copy, so changes made through it show
         * up in this model.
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
