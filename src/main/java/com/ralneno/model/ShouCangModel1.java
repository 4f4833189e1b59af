/*
 * Same response shape as ShouCangModel: a code, a message and a data object holding paging strings
 * and a list of records. The only difference is that each record here also carries Imgs, a list of
 * strings, alongside the single CoverImgs string. Because the two classes share no type, a record
 * of one cannot be passed where the other is expected, and a change to one shape has to be
 * repeated in the other by hand. Both nested classes are inner, so direct construction needs an
 * enclosing ShouCangModel1.
 */
package com.ralneno.model;

import java.util.List;

public class ShouCangModel1 {


    private String Code;
    private String Msg;
    private data Data;

    public data getData() {
        return Data;
    }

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
     * One record of data's list; all fields start null, and the setters accept any value,
     * including null.
     */
    public class list {

        private String CollectID;
        private String CardID;
        private String UserID;
        private String NickName;
        private String CoverImgs;
        private String Title;
        private String HeadImg;
        private String CommentCount;
        private String IsDelete;
        private String CreateTime;
        private String CreateTimeStamp;
        /**
         * Held next to CoverImgs with no link between them; nothing here fills one from the other.
         */
        private List<String> Imgs;

        /**
         * Returns the stored list object itself, so edits made through the result change this
         * record; null until setImgs is called.
         */
        public List<String> getImgs() {
            return Imgs;
        }

        public void setImgs(List<String> Imgs) {
            this.Imgs = Imgs;
        }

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
     * Paging strings are independent of the list size: setting a list of 5 entries leaves
     * PageSize, Total and TotalPage untouched.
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

        public List<list> getList() {
            return List;
        }

        /**
         * Stores the reference given, so later changes the caller makes to that list are visible
         * here.
         */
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

        /**
         * Accepts any text; a value such as "abc" is stored without complaint.
         */
        public void setPageSize(String pageSize) {
            PageSize = pageSize;
        }


    }
}
